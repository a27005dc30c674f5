// Stand-in for Meizu push's status callback argument com.meizu.cloud.pushsdk.platform.message.RegisterStatus.
package com.meizu.cloud.pushsdk.platform.message;

public class RegisterStatus {
}
