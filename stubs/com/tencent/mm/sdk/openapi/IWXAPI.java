// Stand-in for the WeChat SDK's API handle (type only).
package com.tencent.mm.sdk.openapi;

/**
 * Declares no methods, unlike the WeChat SDK's interface.
 */
public interface IWXAPI {
}
