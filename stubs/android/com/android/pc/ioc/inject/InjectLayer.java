// Stand-in for the com.android.pc framework, which no registry serves.
package com.android.pc.ioc.inject;

import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
public @interface InjectLayer {
	int value();

	int parent() default -1;
}
