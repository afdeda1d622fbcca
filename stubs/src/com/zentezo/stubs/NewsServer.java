package com.zentezo.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * A stand-in for the app's news server, which can't be had; written for this project's tests and
 * its start command. It is not that server: it answers the requests the app's DataActionManager
 * builds (an XML body whose root is the action name + "Req") from the small text files in
 * stubs/data, keeps what the app sends (subscriptions, favourites per user, comments, feedback,
 * logs) in memory for as long as this instance runs, and serves the images, paper zips and apk
 * the data names, honouring Range. Requests arrive through the app's HTTP proxy setting, so
 * request lines are in proxy form ("POST http://203.0.113.10/TTNews/service HTTP/1.1"); answers
 * go by path only. Binds 127.0.0.1.
 *
 * Start: java -cp CLASSES com.zentezo.stubs.NewsServer PORT (from the repo root; the data folder
 * is stubs/data under the working directory, or the system property stubs.data). In tests:
 * NewsServer.start(port) ... stop(); each start reads the data afresh.
 */
public final class NewsServer {

    static final String HOST = "http://203.0.113.10";
    private static final Set<String> SERVICE = new LinkedHashSet<>(Arrays.asList("/TTNews/service", "/news/service", "/service"));
    private static final Set<String> COMMON = new LinkedHashSet<>(Arrays.asList("cookie", "imsi", "signature", "channelId", "screenSize", "userId"));

    private final HttpServer http;
    private final ExecutorService pool;
    private final Data data;

    // What the app sent, per instance.
    private final Map<String, Set<String>> subscriptions = new HashMap<>();
    private final Map<String, List<Map<String, String>>> favourites = new HashMap<>();
    private final List<Data.Comment> comments;
    private final List<String> feedback = new ArrayList<>();
    private final List<String> logs = new ArrayList<>();
    private int users;

    private NewsServer(int port, Data data) throws IOException {
        this.data = data;
        this.comments = new ArrayList<>(data.comments);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "news-stand-in");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Reads stubs/data afresh and serves on 127.0.0.1:port (0 picks a free port, see port()). */
    public static NewsServer start(int port) throws IOException {
        String dir = System.getProperty("stubs.data");
        Path p = dir != null ? Paths.get(dir) : Paths.get("stubs", "data");
        return new NewsServer(port, Data.load(p.toAbsolutePath()));
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Feedback texts received by SendAppReply, URL-decoded, oldest first. */
    public synchronized List<String> feedback() {
        return new ArrayList<>(feedback);
    }

    /** LogReceive calls, oldest first, each as "type name=value name=value ...". */
    public synchronized List<String> logs() {
        return new ArrayList<>(logs);
    }

    public static void main(String[] args) throws Exception {
        NewsServer s = start(Integer.parseInt(args[0]));
        System.out.println("News-server stand-in on 127.0.0.1:" + s.port());
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getPath();
            if (path == null) {
                path = "/";
            }
            if (SERVICE.contains(path)) {
                String xml;
                Map<String, String> extra = new LinkedHashMap<>();
                synchronized (this) {
                    xml = service(new String(body, StandardCharsets.UTF_8), ex.getRequestHeaders().getFirst("Cookie"), extra);
                }
                for (Map.Entry<String, String> e : extra.entrySet()) {
                    ex.getResponseHeaders().add(e.getKey(), e.getValue());
                }
                ex.getResponseHeaders().add("result-code", "0");
                send(ex, 200, "text/xml; charset=UTF-8", xml.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/res/") && path.endsWith(".png")) {
                bytes(ex, Binary.png(path), "image/png", false);
            } else if (path.startsWith("/zip/") && path.endsWith(".zip") && paper(path.substring(5, path.length() - 4)) != null) {
                bytes(ex, paperZip(paper(path.substring(5, path.length() - 4))), "application/zip", true);
            } else if (path.startsWith("/apk/") && path.endsWith(".apk")) {
                bytes(ex, Binary.apk(path.substring(5)), "application/vnd.android.package-archive", true);
            } else if (path.startsWith("/s/") && data.news.containsKey(path.substring(3))) {
                send(ex, 200, "text/html; charset=UTF-8", html(data.news.get(path.substring(3)), false).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain; charset=UTF-8", ("not served by the stand-in: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    /** Whole body with 200, or the asked slice with 206 and Content-Range. */
    private static void bytes(HttpExchange ex, byte[] b, String type, boolean download) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        long total = b.length;
        if (m != null && m.matches()) {
            long from = Long.parseLong(m.group(1));
            long to = m.group(2).isEmpty() ? total - 1 : Math.min(Long.parseLong(m.group(2)), total - 1);
            if (from >= total || to < from) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + total);
                send(ex, 416, type, new byte[0]);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + total);
            send(ex, 206, type, Arrays.copyOfRange(b, (int) from, (int) to + 1));
        } else {
            if (download) {
                ex.getResponseHeaders().set("Content-Range", "bytes 0-" + (total - 1) + "/" + total);
            }
            send(ex, 200, type, b);
        }
    }

    // ---------------------------------------------------------------- service dispatcher

    private String service(String body, String cookieHeader, Map<String, String> headers) {
        String root = "";
        List<String[]> kids = new ArrayList<>();
        if (!body.trim().isEmpty()) {
            try {
                DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
                Element e = f.newDocumentBuilder().parse(new InputSource(new StringReader(body.trim()))).getDocumentElement();
                root = e.getNodeName();
                for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
                    if (n.getNodeType() == Node.ELEMENT_NODE) {
                        kids.add(new String[] {n.getNodeName(), n.getTextContent().trim()});
                    }
                }
            } catch (Exception e) {
                root = "";
            }
        }
        Map<String, String> a = new HashMap<>();
        for (String[] k : kids) {
            a.putIfAbsent(k[0], k[1]);
        }
        String cookie = a.get("cookie");
        String user = uid(cookie == null || cookie.isEmpty() ? cookieHeader : cookie);
        switch (root) {
            case "RegisterReq": return register(headers);
            case "ProductSubscribeReq": return subscribe(user, a);
            case "GetMnProductIndexPageReq": return indexPage(user, a);
            case "GetNewsListReq": return newsList(a);
            case "GetMnPaperContentReq": return content(a.get("contentId"));
            case "GetCommentCountReq": return commentCount(a.get("contentId"));
            case "GetCommentReq": return commentList(a);
            case "SendCommentReq": return sendComment(user, a);
            case "AddFavoriteReq": return addFavorite(user, a);
            case "GetFavoriteReq": return favouriteList(user);
            case "LogReceiveReq": return log(kids);
            case "CheckVersionReq": return new Xml("CheckVersionRsp").open("ClientInfo").raw(versionInfo()).close("ClientInfo").end();
            case "GetNotifyReq": return notify(a.get("productIds"));
            case "SendAppReplyReq": return appReply(a.get("content"));
            case "GetMnProductPaperListReq": return paperList(a);
            case "GetNewPaperReq": return newPaper(a);
            default: return ack(root);
        }
    }

    private static final Pattern UID = Pattern.compile("uid=([^;\\s]*)");

    /** The user id: the uid=... value of the cookie Register set, or the whole text if none. */
    static String uid(String cookie) {
        if (cookie == null) {
            return "";
        }
        Matcher m = UID.matcher(cookie);
        return m.find() ? m.group(1) : cookie.trim();
    }

    private static String ack(String root) {
        String name = root.endsWith("Req") ? root.substring(0, root.length() - 3) + "Rsp" : "Rsp";
        return new Xml(name).el("result", "0").end();
    }

    // ---------------------------------------------------------------- actions

    private String register(Map<String, String> headers) {
        String id = "u" + (++users);
        headers.put("Set-Cookie", "uid=" + id + "; Path=/");
        Xml x = new Xml("RegisterRsp").open("ClientInfo").raw(versionInfo());
        if (data.boot != null) {
            x.open("BootImageInfo").el("url", data.boot.get("url")).el("fileKey", data.boot.get("fileKey"))
                    .el("timestamp", data.boot.get("timestamp")).close("BootImageInfo");
        }
        x.close("ClientInfo").open("ContentInfo");
        for (Data.Product p : data.products.values()) {
            if ("1".equals(p.isDefault)) {
                x.el("defaultProductId", p.id);
                break;
            }
        }
        if (!data.papers.isEmpty()) {
            Data.Paper newest = data.papers.get(0);
            x.el("paperKey", newest.key).el("paperUrl", zipUrl(newest));
        }
        x.el("extendParam1", data.share == null ? null : data.share.get("text"));
        x.open("ProductList");
        for (Data.Product p : data.products.values()) {
            x.open("Product").el("productClass", p.cls).el("productId", p.id).el("productImage", p.icon)
                    .el("productName", p.name).el("isDefault", p.isDefault).el("allowDelete", p.allowDelete)
                    .el("index", String.valueOf(p.index)).close("Product");
        }
        x.close("ProductList").close("ContentInfo");
        return x.raw(commandList()).end();
    }

    private String versionInfo() {
        Data.Rec v = data.version;
        if (v == null) {
            return "";
        }
        Xml x = new Xml(null).open("VersionInfo");
        for (String k : new String[] {"showInfo", "url", "version", "fileKey", "updateType", "timestamp", "releasenote"}) {
            x.el(k, v.get(k));
        }
        return x.close("VersionInfo").toString();
    }

    private String commandList() {
        Xml x = new Xml(null).open("CommandList");
        for (Data.Rec c : data.commands) {
            x.open("CommandInfo").el("command", c.get("command")).el("timestamp", c.get("timestamp")).close("CommandInfo");
        }
        return x.close("CommandList").toString();
    }

    /** The user's subscribed products; until the user sends a ProductSubscribe, the default ones. */
    private Set<String> subscribed(String user) {
        Set<String> s = subscriptions.get(user);
        if (s != null) {
            return s;
        }
        s = new LinkedHashSet<>();
        for (Data.Product p : data.products.values()) {
            if ("1".equals(p.isDefault)) {
                s.add(p.id);
            }
        }
        return s;
    }

    private String subscribe(String user, Map<String, String> a) {
        Set<String> s = subscribed(user);
        subscriptions.put(user, s);
        String id = a.getOrDefault("productId", "");
        if ("0".equals(a.get("flag"))) {
            s.remove(id);
        } else if (data.products.containsKey(id)) {
            s.add(id);
        }
        return ack("ProductSubscribeReq");
    }

    /** The products asked for, in the order asked; no ids asked: the user's subscribed ones. */
    private String indexPage(String user, Map<String, String> a) {
        List<Data.Product> list = new ArrayList<>();
        String ids = a.getOrDefault("productIds", "").trim();
        if (ids.isEmpty()) {
            Set<String> s = subscribed(user);
            for (Data.Product p : data.products.values()) {
                if (s.contains(p.id)) {
                    list.add(p);
                }
            }
        } else {
            for (String id : ids.split(",")) {
                Data.Product p = data.products.get(id.trim());
                if (p != null && !list.contains(p)) {
                    list.add(p);
                }
            }
        }
        Xml x = new Xml("GetMnProductIndexPageRsp").open("ProductList");
        for (Data.Product p : list) {
            Data.News lead = lead(p);
            x.open("Product").el("productClass", p.cls).el("productId", p.id).el("productImage", p.icon)
                    .el("productName", p.name).el("productCoverImage", p.cover)
                    .el("productCoverImageInfo", lead == null ? null : lead.title).el("destId", lead == null ? null : lead.key)
                    .el("title", p.name).el("catalogId", p.catalogs.isEmpty() ? "0" : p.catalogs.get(0).id).close("Product");
        }
        return x.close("ProductList").end();
    }

    /** The product's newest item: the first news of its first catalog, else the newest issue's first article. */
    private Data.News lead(Data.Product p) {
        for (Data.Catalog c : p.catalogs) {
            if (!c.news.isEmpty()) {
                return c.news.get(0);
            }
        }
        for (Data.Paper paper : data.papers) {
            if (p.id.equals(paper.productId)) {
                for (Data.Block b : paper.blocks) {
                    if (!b.articles.isEmpty()) {
                        return b.articles.get(0);
                    }
                }
            }
        }
        return null;
    }

    /** Paging rule (protocol.md §4): start <= 1 is the first item, else the 1-based first index. */
    private static int[] page(Map<String, String> a, int size) {
        int start = num(a.get("start"), 0);
        int count = num(a.get("count"), 10);
        if (count <= 0) {
            count = 10;
        }
        int from = Math.min(size, start <= 1 ? 0 : start - 1);
        int to = (int) Math.min(size, (long) from + count);
        return new int[] {from, to};
    }

    private static int num(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    private String newsList(Map<String, String> a) {
        Data.Product p = data.products.get(a.getOrDefault("productId", ""));
        Xml x = new Xml("GetNewsListRsp");
        if (p == null) {
            return x.el("title", "").open("BlockList").close("BlockList").end();
        }
        Data.Catalog cat = p.catalog(a.getOrDefault("catalogId", "0"));
        x.el("title", p.name).el("titleImage", p.titleImage).open("CatalogList");
        for (Data.Catalog c : p.catalogs) {
            x.open("Catalog").el("isSelected", c == cat ? "1" : "0").el("catalogId", c.id).el("catalogName", c.name).close("Catalog");
        }
        x.close("CatalogList").open("BlockList");
        if (cat != null) {
            int[] r = page(a, cat.news.size());
            if (r[1] > r[0]) {
                x.open("Block").el("blockID", p.id + "-" + cat.id).el("blockName", cat.name).el("blockType", cat.blockType)
                        .el("isMore", r[1] < cat.news.size() ? "true" : "false").el("isExpand", "false").open("ContentInfoList");
                for (Data.News n : cat.news.subList(r[0], r[1])) {
                    contentInfo(x, n, cat.blockType);
                }
                x.close("ContentInfoList").close("Block");
            }
        }
        return x.close("BlockList").end();
    }

    private static void contentInfo(Xml x, Data.News n, String blockType) {
        x.open("ContentInfo").el("contentID", n.key).open("ContentParamList");
        x.param("title", n.title).param("abstract", n.abs).param("imageUrl", n.image);
        if ("1002".equals(blockType)) {
            x.param("content", n.title);
        } else if ("1003".equals(blockType) || "2006".equals(blockType)) {
            x.param("name", n.title);
        }
        if (n.width != null) {
            x.param("width", n.width).param("height", n.height).param("contentImageUrl", n.bigImage).param("shareUrl", shareUrl(n));
        }
        x.close("ContentParamList").close("ContentInfo");
    }

    private static String shareUrl(Data.News n) {
        return HOST + "/s/" + n.key;
    }

    /** GetMnPaperContentRsp for a news key or a paper article id; an unknown key gets a short notice. */
    private String content(String key) {
        Data.News n = key == null ? null : data.news.get(key.trim());
        if (n == null) {
            return new Xml("GetMnPaperContentRsp").el("title", "未找到").el("paperKey", "0")
                    .cdata("content", "<html><head><meta charset=\"utf-8\"/></head><body><p>未找到：" + esc(String.valueOf(key)) + "</p></body></html>").end();
        }
        return article(new Xml("GetMnPaperContentRsp"), n, false).end();
    }

    /** The article children (protocol.md §5.4), used online and in paper zips (root NewsInfo). */
    private static Xml article(Xml x, Data.News n, boolean offline) {
        int i = n.list.indexOf(n);
        x.el("title", n.title).el("paperKey", n.paperKey != null ? n.paperKey : n.productId);
        if (i > 0) {
            x.el("prevNewsKey", n.list.get(i - 1).key);
        }
        if (i + 1 < n.list.size()) {
            x.el("nextNewsKey", n.list.get(i + 1).key);
        }
        x.cdata("content", html(n, offline)).el("shareUrl", shareUrl(n));
        if (!offline) {
            x.el("shareSummary", n.image);
        }
        return x;
    }

    private static String html(Data.News n, boolean offline) {
        String img = n.bigImage != null ? n.bigImage : n.image;
        if (img != null && offline) {
            img = "../Resource/" + img.substring(img.lastIndexOf('/') + 1);
        }
        return "<html><head><meta charset=\"utf-8\"/></head><body><div class=\"whole01 top01\"><h1 class=\"content_title01\">"
                + esc(n.title) + "</h1>" + (n.body == null ? "" : n.body) + (img == null ? "" : "<img src=\"" + img + "\"/>")
                + "</div></body></html>";
    }

    private List<Data.Comment> commentsFor(String contentId) {
        List<Data.Comment> out = new ArrayList<>();
        for (Data.Comment c : comments) {
            if (c.contentId.equals(contentId)) {
                out.add(c);
            }
        }
        return out;
    }

    private String commentCount(String contentId) {
        return new Xml("GetCommentCountRsp").el("total", String.valueOf(commentsFor(String.valueOf(contentId)).size())).end();
    }

    private String commentList(Map<String, String> a) {
        List<Data.Comment> all = commentsFor(a.getOrDefault("contentId", ""));
        int[] r = page(a, all.size());
        Xml x = new Xml("GetCommentRsp").el("total", String.valueOf(all.size())).open("CommentList");
        for (Data.Comment c : all.subList(r[0], r[1])) {
            x.open("Comment").el("commentID", c.id).el("fromUser", c.user).el("nickName", c.nick).el("time", c.time)
                    .el("content", c.text).close("Comment");
        }
        return x.close("CommentList").end();
    }

    private String sendComment(String user, Map<String, String> a) {
        Data.Comment c = new Data.Comment();
        c.contentId = a.getOrDefault("contentId", "");
        c.id = "c" + (comments.size() + 1);
        c.user = user;
        String nick = a.get("nickName");
        c.nick = nick == null || nick.isEmpty() ? (user.isEmpty() ? "匿名" : user) : nick;
        c.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        c.text = a.getOrDefault("content", "");
        comments.add(0, c);
        return new Xml("SendCommentRsp").el("result", "0").el("commentID", c.id).end();
    }

    private String addFavorite(String user, Map<String, String> a) {
        List<Map<String, String>> list = favourites.computeIfAbsent(user, k -> new ArrayList<>());
        String key = a.getOrDefault("newsKey", "");
        list.removeIf(f -> f.get("newsKey").equals(key));
        if (!"0".equals(a.get("flag"))) {
            Map<String, String> f = new LinkedHashMap<>();
            f.put("productId", a.getOrDefault("productId", ""));
            f.put("newsKey", key);
            f.put("newsTitle", a.getOrDefault("title", ""));
            f.put("type", a.getOrDefault("type", "1"));
            f.put("abstract", a.get("abstract"));
            f.put("imageUrl", a.get("imageUrl"));
            list.add(0, f);
        }
        return ack("AddFavoriteReq");
    }

    private String favouriteList(String user) {
        Xml x = new Xml("GetFavoriteRsp").open("FavoriteList");
        for (Map<String, String> f : favourites.getOrDefault(user, new ArrayList<>())) {
            x.open("Favorite");
            for (Map.Entry<String, String> e : f.entrySet()) {
                if (e.getValue() != null && !e.getValue().isEmpty()) {
                    x.el(e.getKey(), e.getValue());
                }
            }
            x.close("Favorite");
        }
        return x.close("FavoriteList").end();
    }

    private String log(List<String[]> kids) {
        StringBuilder sb = new StringBuilder();
        for (String[] k : kids) {
            if (k[0].equals("type")) {
                sb.insert(0, k[1]);
            } else if (!COMMON.contains(k[0])) {
                sb.append(' ').append(k[0]).append('=').append(k[1]);
            }
        }
        logs.add(sb.toString());
        return ack("LogReceiveReq");
    }

    /** The notices for the products asked for (all notices when none are named), and the commands. */
    private String notify(String productIds) {
        Set<String> ids = new LinkedHashSet<>();
        for (String id : (productIds == null ? "" : productIds).split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        Xml x = new Xml("GetNotifyRsp").open("NotifyList");
        for (Data.Rec r : data.notices) {
            Data.Product p = data.products.get(r.get("productId", ""));
            if (p == null || !ids.isEmpty() && !ids.contains(p.id)) {
                continue;
            }
            x.open("notify").el("type", r.get("type", "1")).el("title", r.get("title", "")).el("destID", r.get("destID", ""))
                    .el("desc", r.get("desc", "")).el("timestamp", r.get("timestamp", "0")).el("productId", p.id)
                    .el("productType", p.cls).el("catalogId", r.get("catalogId", "0")).close("notify");
        }
        return x.close("NotifyList").raw(commandList()).end();
    }

    private String appReply(String content) {
        String text = content == null ? "" : content;
        try {
            text = URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            // keep it as sent
        }
        feedback.add(text);
        return ack("SendAppReplyReq");
    }

    private List<Data.Paper> papersOf(String productId) {
        List<Data.Paper> out = new ArrayList<>();
        for (Data.Paper p : data.papers) {
            if (productId == null || productId.isEmpty() || p.productId.equals(productId)) {
                out.add(p);
            }
        }
        return out;
    }

    private Data.Paper paper(String key) {
        for (Data.Paper p : data.papers) {
            if (p.key.equals(key)) {
                return p;
            }
        }
        return null;
    }

    private static String zipUrl(Data.Paper p) {
        return HOST + "/zip/" + p.key + ".zip";
    }

    private String paperList(Map<String, String> a) {
        List<Data.Paper> all = papersOf(a.get("productId"));
        int[] r = page(a, all.size());
        Xml x = new Xml("GetMnProductPaperListRsp").el("PaperCount", String.valueOf(all.size())).open("PaperList");
        for (Data.Paper p : all.subList(r[0], r[1])) {
            x.open("Paper").el("paperPublishTime", p.time).el("paperId", p.key).el("paperKey", p.key).el("newsKey", p.key)
                    .el("paperTitle", p.title).el("paperSize", String.valueOf(paperZip(p).length)).el("paperCover", p.cover)
                    .el("paperUrl", zipUrl(p)).close("Paper");
        }
        return x.close("PaperList").end();
    }

    /** The issue asked for by paperKey; without one (or an unknown one), the product's newest. */
    private String newPaper(Map<String, String> a) {
        Data.Paper p = paper(a.getOrDefault("paperKey", ""));
        if (p == null) {
            List<Data.Paper> all = papersOf(a.get("productId"));
            p = all.isEmpty() ? null : all.get(0);
        }
        if (p == null) {
            return new Xml("GetNewPaperRsp").open("BlockList").close("BlockList").end();
        }
        return paperIndex(new Xml("GetNewPaperRsp"), p).end();
    }

    private static Xml paperIndex(Xml x, Data.Paper p) {
        x.el("paperKey", p.key).el("paperTitle", p.title).el("paperPublishTime", p.time).open("BlockList");
        for (Data.Block b : p.blocks) {
            x.open("Block").el("blockID", b.id).el("blockName", b.name).el("blockType", b.type).el("isMore", "0")
                    .el("isExpand", "1").open("ContentInfoList");
            for (Data.News n : b.articles) {
                contentInfo(x, n, b.type);
            }
            x.close("ContentInfoList").close("Block");
        }
        return x.close("BlockList");
    }

    /** The zip, laid out as FileDataManager reads it (protocol.md §6 A). */
    private static byte[] paperZip(Data.Paper p) {
        Map<String, byte[]> z = Binary.entries();
        z.put("Content/index.xml", paperIndex(new Xml("PaperInfo"), p).end().getBytes(StandardCharsets.UTF_8));
        for (Data.Block b : p.blocks) {
            for (Data.News n : b.articles) {
                z.put("Content/" + n.key + ".xml", article(new Xml("NewsInfo"), n, true).end().getBytes(StandardCharsets.UTF_8));
            }
        }
        for (Data.Block b : p.blocks) {
            for (Data.News n : b.articles) {
                if (n.image != null) {
                    String name = n.image.substring(n.image.lastIndexOf('/') + 1);
                    z.put("Resource/" + name, Binary.png(java.net.URI.create(n.image).getPath()));
                }
            }
        }
        return Binary.zip(z);
    }

    // ---------------------------------------------------------------- XML building

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Builds a response: open/close elements, escaped text leaves, HTML in CDATA. */
    static final class Xml {
        private final StringBuilder sb = new StringBuilder();
        private final String root;

        /** root null: a fragment without declaration. */
        Xml(String root) {
            this.root = root;
            if (root != null) {
                sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
                open(root);
            }
        }

        Xml open(String name) {
            sb.append('<').append(name).append('>');
            return this;
        }

        Xml close(String name) {
            sb.append("</").append(name).append('>');
            return this;
        }

        /** A text element; nothing at all when the value is null (protocol.md §3: omit, don't send empty). */
        Xml el(String name, String text) {
            if (text != null) {
                open(name);
                sb.append(esc(text));
                close(name);
            }
            return this;
        }

        Xml cdata(String name, String html) {
            open(name);
            sb.append("<![CDATA[").append(html.replace("]]>", "]]]]><![CDATA[>")).append("]]>");
            return close(name);
        }

        Xml param(String name, String value) {
            if (value != null) {
                open("ContentParam").el("name", name).el("value", value).close("ContentParam");
            }
            return this;
        }

        Xml raw(String fragment) {
            sb.append(fragment);
            return this;
        }

        String end() {
            return close(root).toString();
        }

        @Override
        public String toString() {
            return sb.toString();
        }
    }
}
