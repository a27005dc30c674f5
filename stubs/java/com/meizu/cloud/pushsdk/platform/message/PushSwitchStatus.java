// Stand-in for Meizu push's status callback argument com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus.
package com.meizu.cloud.pushsdk.platform.message;

public class PushSwitchStatus {
}
