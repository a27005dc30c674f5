package com.calbedor.nxnews.news.bean;

/**
 * 问政信件列表(listGovmsgboxs)的一页，与问题列表同一格式
 */
public class PoliticsListPage extends QuestionListPageData {
}
