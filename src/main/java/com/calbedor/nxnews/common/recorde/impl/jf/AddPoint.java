/*
 * An empty class that declares no fields, methods or constructors.
 */
package com.calbedor.nxnews.common.recorde.impl.jf;

public class AddPoint {
}
