/*
 * Part of the stand-in for the shop's API server: the help centre's articles.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

class ArticleMethods {
    private final ShopServer server;

    ArticleMethods(ShopServer server) {
        this.server = server;
    }

    void register() {
        server.register("mobileapi.article.contentlist", (form, member) -> list(form));
        server.register("mobileapi.article.get_detail", (form, member) -> detail(form));
    }

    /**
     * The articles of the type, each with its id, title and brief.
     */
    private Object list(Map<String, String> form) throws Exception {
        JSONArray list = new JSONArray();
        JSONArray articles = server.table("articles");
        for (int i = 0; i < articles.length(); i++) {
            JSONObject article = articles.getJSONObject(i);
            if (article.optString("type").equals(form.getOrDefault("type", "2"))) {
                list.put(new JSONObject().put("article_id", article.getString("article_id"))
                        .put("title", article.getString("title")).put("content", article.getString("brief")));
            }
        }
        return list;
    }

    /**
     * One article with its full text under bodys.content.
     */
    private Object detail(Map<String, String> form) throws Exception {
        JSONObject article = server.find("articles", "article_id", form.get("article_id"));
        if (article == null) {
            throw new ShopServer.Failure("文章不存在");
        }
        return new JSONObject().put("title", article.getString("title"))
                .put("bodys", new JSONObject().put("content", article.getString("content")));
    }
}
