/*
 * Unwinds the H5 container's session stack back to its first page, using the H5Service found
 * through the launcher's micro-application context. Both public methods walk the sessions from top
 * to bottom. Each non-root session is exited, and the root session is trimmed by popPagesUntil so
 * that its first page remains, with that page's web history rewound. Nothing is done when there
 * are no sessions or when the root session's first page can't be read.
 */
package app.util;

import logging.AppLogger;
import logging.ErrorLogger;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5Session;
import com.alipay.mobile.h5container.service.H5Service;

import java.util.Stack;

public abstract class H5SessionStack {

    /**
     * Walks from the top down, exiting each page until rootPage. It then rewinds that page's web
     * history to its first entry.
     */
    private static void popPagesUntil(Stack<H5Page> pages, H5Page rootPage) {
        if (pages == null || pages.isEmpty()) {
            return ;
        }
        // The walk goes by index from the top of the stack and stops at rootPage. Every page above
        // it is exited, and pages at or below it are left in place.
        for (int i = pages.size() - 1; i >= 0; i--) {
            H5Page page = pages.get(i);
            if (page == rootPage) {
                // Each goBack steps one history entry, and the loop repeats until the WebView
                // reports nothing left to go back to.
                while (page.getWebView().canGoBack()) {
                    page.getWebView().goBack();
                }
                break;
            } else {
                page.exitPage();
            }
        }
    }

    public static void clearWebSessions(){
        H5Service h5Service = (H5Service)LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(H5Service.class.getName());
        Stack<H5Session> sessions = h5Service.getSessions();
        if (sessions == null || sessions.isEmpty()) {// no web page to exit
            AppLogger.log(H5SessionStack.class.getName(),"no web in session stack!!");
            return ;
        }

        H5Session rootSession = sessions.firstElement();
        H5Page rootPage = null;
        try{
            // firstElement throws on an empty page stack. The exception is logged, rootPage stays
            // null, and the method returns without exiting anything.
            rootPage = rootSession.getPages().firstElement();
        }catch (Exception e){
            ErrorLogger.log(e);
        }
        if(rootPage == null)
            return;

        int sessionSize = sessions.size();
        H5Session session;
        // i runs from size down to 1 and reads index i - 1, so the top session is handled first
        // and the root at index 0 last; for 3 sessions the order is 2, 1, 0.
        for (int i = sessionSize; i > 0; i--) {
            try{
                // A failed read is logged and treated as null, which sends it to the last branch.
                session = sessions.get(i - 1);
            }catch (Exception e){
                ErrorLogger.log(e);
                session = null;
            }
            if (session != null && session != rootSession) {
                session.exitSession();
            } else if (session != null && session == rootSession) {
                Stack<H5Page> pages = session.getPages();

                popPagesUntil(pages, rootPage);

            } else {
                // An unreadable session trims the root session's pages instead.
                Stack<H5Page> pages = rootSession.getPages();
                popPagesUntil(pages, rootPage);
            }
        }
    }

    /**
     * Runs the same steps as clearWebSessions, but keeps the session except.
     */
    public static void clearWebSessionsExcept(H5Session except){
        H5Service h5Service = (H5Service)LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(H5Service.class.getName());
        Stack<H5Session> sessions = h5Service.getSessions();
        if (sessions == null || sessions.isEmpty()) {// no web page to exit
            AppLogger.log(AppPreferences.class.getName(),"no web in session stack!!");
            return ;
        }

        H5Session rootSession = sessions.firstElement();
        H5Page rootPage = null;
        try{
            rootPage = rootSession.getPages().firstElement();
        }catch (Exception e){
            ErrorLogger.log(e);
        }
        if(rootPage == null)
            return;

        int sessionSize = sessions.size();
        H5Session session;
        for (int i = sessionSize; i > 0; i--) {
            try{
                session = sessions.get(i - 1);
            }catch (Exception e){
                ErrorLogger.log(e);
                session = null;
            }
            // The except session fails this test and, unless it is the root, falls to the last
            // branch, which trims the root session's pages while leaving that session itself open.
            if (session != null && session != rootSession && session != except) {
                session.exitSession();
            } else if (session != null && session == rootSession) {
                Stack<H5Page> pages = session.getPages();

                popPagesUntil(pages, rootPage);

            } else {
                Stack<H5Page> pages = rootSession.getPages();
                popPagesUntil(pages, rootPage);
            }
        }
    }

}
