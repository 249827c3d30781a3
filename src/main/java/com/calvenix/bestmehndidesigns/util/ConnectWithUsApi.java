package com.calvenix.bestmehndidesigns.util;

/**
 * Server answer to an action count. utility ignores it, so it holds no fields.
 */
public class ConnectWithUsApi {
}
