package com.quatavio.ws;

/**
 * Stand-in for the host platform's web-service handle. Nothing in the project calls a member of it.
 */
public class QuatavioWS {
}
