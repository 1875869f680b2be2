package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/** Stand-in for the Baidu map SDK's indoor search result (never produced here). */
public class PoiIndoorResult extends SearchResult {
}
