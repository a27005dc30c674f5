// Stand-in for Meizu push's status callback argument com.meizu.cloud.pushsdk.platform.message.SubTagsStatus.
package com.meizu.cloud.pushsdk.platform.message;

public class SubTagsStatus {
}
