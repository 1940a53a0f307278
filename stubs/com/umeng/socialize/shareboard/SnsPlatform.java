// Stand-in for the Umeng share SDK (not served): a button on the share board.
package com.umeng.socialize.shareboard;

public class SnsPlatform {

    public String mKeyword;
}
