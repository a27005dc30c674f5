/*
 * Marker class with no fields or methods; only its type carries meaning.
 */
package com.calbedor.nxnews.news.event.paper;

public class PaperRetryEvent {
}
