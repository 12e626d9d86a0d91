// Stand-in for SmartRefreshLayout's RefreshLayout: what its listeners may call back on.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    void finishRefresh();

    void finishLoadmore();
}
