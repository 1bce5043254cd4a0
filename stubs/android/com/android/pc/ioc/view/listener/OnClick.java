// Stand-in for the com.android.pc framework, which no registry serves.
package com.android.pc.ioc.view.listener;

/** Names the click listener in InjectBinder. */
public interface OnClick {
}
