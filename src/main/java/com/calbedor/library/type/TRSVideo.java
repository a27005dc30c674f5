/*
 * Video of a news item, serialized inside it; url is its only data.
 */
package com.calbedor.library.type;

import java.io.Serializable;

public class TRSVideo implements Serializable {
    public String url;
}
