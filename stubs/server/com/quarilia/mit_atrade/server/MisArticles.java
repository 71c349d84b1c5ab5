package com.quarilia.mit_atrade.server;

import static com.quarilia.mit_atrade.server.MisServer.fail;
import static com.quarilia.mit_atrade.server.MisServer.number;
import static com.quarilia.mit_atrade.server.MisServer.ok;
import static com.quarilia.mit_atrade.server.MisServer.row;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * yshArticleAdapter (api/ArticleApi, information/activity/AtyInformation): YSH4110 the catalogues, YSH4105 the
 * articles of a catalogue, newest first, COUNT a page (QUERY_TYPE NEXT: those older than LAST_TIME), YSH4111 the
 * banners; and the page of an article ({@link #PAGE}?id=, AtyInforDetails). From article.N and banner.N of the data
 * file.
 */
final class MisArticles implements MisServer.Adapter {

    static final String PAGE = "/portal/CSP-Adapter/article_view";

    private final MisServer server;

    MisArticles(MisServer server) {
        this.server = server;
    }

    /** catalogue, time (yyyy-MM-dd HH:mm:ss), title, text of article.N; null if there is none. */
    private String[] article(String n) {
        String article = server.data.getProperty("article." + n);
        return article == null ? null : article.split(",", 4);
    }

    /** The page AtyInforDetails shows, null for an unknown article. */
    String page(String id) {
        String[] article = article(id);
        return article == null ? null : "<html><meta charset=\"utf-8\"><body><h3>" + article[2] + "</h3><p>"
                + article[1] + "</p><p>" + article[3] + "</p></body></html>";
    }

    @Override
    public Map<String, Object> answer(String code, Map<String, String> p) {
        List<Object> datas = new ArrayList<Object>();
        switch (code) {
            case "YSH4110":
                for (String name : server.data.getProperty("catalogues").split(",")) {
                    datas.add(row("NAME", name));
                }
                return ok(datas);
            case "YSH4105":
                // article.N is in time order, the newest last
                String before = "NEXT".equals(p.get("QUERY_TYPE")) ? p.get("LAST_TIME") : null;
                int last = 0;
                while (server.data.containsKey("article." + (last + 1))) {
                    last++;
                }
                for (int n = last; n > 0 && datas.size() < number(p.get("COUNT"), 20); n--) {
                    String[] article = article(String.valueOf(n));
                    if (article[0].equals(p.get("CATALOGUE"))
                            && (before == null || article[1].compareTo(before) < 0)) {
                        datas.add(row("ID", n, "TITLE", article[2], "TIME", article[1].substring(5, 16),
                                "CREATE_TIME", article[1]));
                    }
                }
                return ok(datas);
            case "YSH4111":
                for (int n = 1; server.data.containsKey("banner." + n); n++) {
                    String[] banner = server.data.getProperty("banner." + n).split(",");
                    datas.add(row("SRC", "http://127.0.0.1:" + server.httpPort() + banner[1], "ACTION_TYPE", "0",
                            "OBJ_ID", banner[0], "TITLE", article(banner[0])[2]));
                }
                return ok(datas);
            default:
                return fail("不支持的功能号：" + code);
        }
    }
}
