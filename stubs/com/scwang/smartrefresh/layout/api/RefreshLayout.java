// Stand-in for SmartRefreshLayout's RefreshLayout interface (com.scwang.smartrefresh), which isn't served.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout finishRefresh(boolean success);
}
