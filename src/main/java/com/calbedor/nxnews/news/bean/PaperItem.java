package com.calbedor.nxnews.news.bean;

/**
 * 数字报(报纸)列表项，navigation/base 返回的数组元素
 */
public class PaperItem {
    /**
     * The node id sent as nodeId in every request about this paper.
     */
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    /**
     * The paper's name: the Spinner's ArrayAdapter shows toString().
     */
    @Override
    public String toString() {
        return name;
    }
}
