package com.calbedor.library.util;

import android.net.Uri;

import java.util.Arrays;
import java.util.List;

public class TopDomainUtil {
    /**
     * Second-level suffixes under which a registrable domain has three labels.
     */
    private static final List<String> SECOND_LEVEL = Arrays.asList("com", "net", "org", "gov", "edu", "ac");

    /**
     * The registrable domain of the URL's host: "http://a.b.example/x" -> "b.example",
     * "http://www.x.com.cn/" -> "x.com.cn"; "" when the URL has no host.
     */
    public static String getTopDomain(String url) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return "";
        }
        String[] labels = host.toLowerCase().split("\\.");
        int n = labels.length;
        if (n <= 2) {
            return host.toLowerCase();
        }
        int keep = labels[n - 1].length() == 2 && SECOND_LEVEL.contains(labels[n - 2]) ? 3 : 2;
        StringBuilder sb = new StringBuilder();
        for (int i = n - keep; i < n; i++) {
            sb.append(i > n - keep ? "." : "").append(labels[i]);
        }
        return sb.toString();
    }
}
