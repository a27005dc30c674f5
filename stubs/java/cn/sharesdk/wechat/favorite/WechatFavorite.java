// Stand-in for ShareSDK's cn.sharesdk.wechat.favorite.WechatFavorite platform: its name, as ShareSDK.getPlatform and OnekeyShare take it.
package cn.sharesdk.wechat.favorite;

public class WechatFavorite {
    public static final String NAME = "WechatFavorite";
}
