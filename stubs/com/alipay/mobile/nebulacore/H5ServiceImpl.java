// Stand-in for the mPaaS mobile framework (not served here); see README "Stand-ins".
package com.alipay.mobile.nebulacore;

import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5Session;
import com.alipay.mobile.h5container.service.H5Service;

import java.util.Stack;

/** The container service: one session per open H5Activity, newest on top. */
public class H5ServiceImpl implements H5Service {
    private static final H5ServiceImpl INSTANCE = new H5ServiceImpl();

    private final Stack<H5Session> sessions = new Stack<>();

    public static H5ServiceImpl getInstance() {
        return INSTANCE;
    }

    public synchronized void addSession(H5Session session) {
        sessions.push(session);
    }

    public synchronized void removeSession(H5Session session) {
        sessions.remove(session);
    }

    @Override
    public synchronized H5Page getTopH5Page() {
        for (int i = sessions.size() - 1; i >= 0; i--) {
            Stack<H5Page> pages = sessions.get(i).getPages();
            if (!pages.isEmpty()) {
                return pages.peek();
            }
        }
        return null;
    }

    @Override
    public synchronized Stack<H5Session> getSessions() {
        return sessions;
    }
}
