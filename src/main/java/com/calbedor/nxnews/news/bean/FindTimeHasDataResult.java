package com.calbedor.nxnews.news.bean;

import java.util.List;
import java.util.Map;

/**
 * findTimeHasData 的响应：content 中每项为 {"yyyy/MM/dd": "1"(有数据) 或 "0"}
 */
public class FindTimeHasDataResult {

    private List<Map<String, String>> content;

    public List<Map<String, String>> getContent() {
        return content;
    }
}
