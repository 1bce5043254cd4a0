package com.wellebex.medclientengine.handler;

/** Base of the request callbacks: CloudUtils calls their InjectHttpOk or InjectHttpErr method. */
public class JsonResultHandler {
}
