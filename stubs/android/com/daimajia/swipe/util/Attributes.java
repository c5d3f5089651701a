// Stands in for AndroidSwipeLayout's com.daimajia.swipe.util.Attributes: Single keeps at most one row of an adapter open.
package com.daimajia.swipe.util;

public class Attributes {
    public enum Mode { Single, Multiple }
}
