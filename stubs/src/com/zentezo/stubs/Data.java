package com.zentezo.stubs;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The stand-in's data, read from the text files in stubs/data. Every file is a list of records:
 * a "[id]" line starts one, then "key=value" lines and "a|b|c" item lines follow; "#" starts a
 * comment line. Lines before the first "[id]" belong to a record with the id "".
 */
final class Data {

    static final class Rec {
        final String id;
        /** Each line in file order: {key, value} for a property, the split fields for an item. */
        final List<String[]> lines = new ArrayList<>();
        final List<Boolean> isProp = new ArrayList<>();

        Rec(String id) {
            this.id = id;
        }

        String get(String key) {
            for (int i = 0; i < lines.size(); i++) {
                if (isProp.get(i) && lines.get(i)[0].equals(key)) {
                    return lines.get(i)[1];
                }
            }
            return null;
        }

        String get(String key, String def) {
            String v = get(key);
            return v == null ? def : v;
        }

        List<String> all(String key) {
            List<String> out = new ArrayList<>();
            for (int i = 0; i < lines.size(); i++) {
                if (isProp.get(i) && lines.get(i)[0].equals(key)) {
                    out.add(lines.get(i)[1]);
                }
            }
            return out;
        }
    }

    static final class News {
        String key, productId, catalogId, title, abs, image, body;
        String width, height, bigImage; // photo items only
        String paperKey; // paper articles only
        List<News> list; // the catalog or paper issue it belongs to, in order
    }

    static final class Catalog {
        String id, name, blockType;
        final List<News> news = new ArrayList<>();
    }

    static final class Product {
        String id, cls, name, icon, cover, titleImage, allowDelete, isDefault;
        int index;
        final List<Catalog> catalogs = new ArrayList<>();

        Catalog catalog(String id) {
            for (Catalog c : catalogs) {
                if (c.id.equals(id)) {
                    return c;
                }
            }
            return catalogs.isEmpty() ? null : catalogs.get(0);
        }
    }

    static final class Block {
        String id, name, type;
        final List<News> articles = new ArrayList<>();
    }

    static final class Paper {
        String key, productId, title, time, cover;
        final List<Block> blocks = new ArrayList<>();
    }

    static final class Comment {
        String contentId, id, user, nick, time, text;
    }

    private static final Pattern PROP = Pattern.compile("^\\w+=.*");

    final Map<String, Product> products = new LinkedHashMap<>();
    final Map<String, News> news = new LinkedHashMap<>(); // online news and paper articles by key
    final List<Paper> papers = new ArrayList<>(); // newest first
    final List<Comment> comments = new ArrayList<>(); // newest first
    final List<Rec> notices = new ArrayList<>();
    final List<Rec> commands = new ArrayList<>();
    Rec version, boot, share;

    static Data load(Path dir) throws IOException {
        Data d = new Data();
        for (Rec r : read(dir.resolve("products.txt"))) {
            if (r.id.isEmpty()) {
                continue;
            }
            Product p = new Product();
            p.id = r.id;
            p.cls = r.get("class", "3");
            p.name = r.get("name", r.id);
            p.icon = r.get("icon");
            p.cover = r.get("cover");
            p.titleImage = r.get("titleImage");
            p.allowDelete = r.get("allowDelete", "0");
            p.isDefault = r.get("isDefault", "0");
            p.index = Integer.parseInt(r.get("index", String.valueOf(d.products.size())));
            for (String c : r.all("catalog")) {
                String[] f = c.split("\\|", -1);
                Catalog cat = new Catalog();
                cat.id = f[0].trim();
                cat.name = f.length > 1 ? f[1].trim() : cat.id;
                cat.blockType = f.length > 2 ? f[2].trim() : "1004";
                p.catalogs.add(cat);
            }
            d.products.put(p.id, p);
        }
        for (Rec r : read(dir.resolve("news.txt"))) {
            String[] pc = r.id.split("/");
            Product p = d.products.get(pc[0]);
            if (p == null || pc.length < 2) {
                continue;
            }
            Catalog cat = p.catalog(pc[1]);
            for (int i = 0; i < r.lines.size(); i++) {
                if (r.isProp.get(i)) {
                    continue;
                }
                News n = news(r.lines.get(i));
                n.productId = p.id;
                n.catalogId = cat.id;
                n.list = cat.news;
                cat.news.add(n);
                d.news.put(n.key, n);
            }
        }
        for (Rec r : read(dir.resolve("papers.txt"))) {
            if (r.id.isEmpty()) {
                continue;
            }
            Paper p = new Paper();
            p.key = r.id;
            p.productId = r.get("product");
            p.title = r.get("title", r.id);
            p.time = r.get("time", "");
            p.cover = r.get("cover");
            Block b = null;
            List<News> all = new ArrayList<>();
            for (int i = 0; i < r.lines.size(); i++) {
                String[] l = r.lines.get(i);
                if (r.isProp.get(i)) {
                    if (l[0].equals("block")) {
                        String[] f = l[1].split("\\|", -1);
                        b = new Block();
                        b.id = f[0].trim();
                        b.name = f.length > 1 ? f[1].trim() : b.id;
                        b.type = f.length > 2 ? f[2].trim() : "1004";
                        p.blocks.add(b);
                    }
                } else if (b != null) {
                    News n = news(l);
                    n.key = n.key + "_" + p.key;
                    n.productId = p.productId;
                    n.catalogId = b.id;
                    n.paperKey = p.key;
                    n.list = all;
                    all.add(n);
                    b.articles.add(n);
                    d.news.put(n.key, n);
                }
            }
            d.papers.add(p);
        }
        for (Rec r : read(dir.resolve("comments.txt"))) {
            for (int i = 0; i < r.lines.size(); i++) {
                String[] f = r.lines.get(i);
                if (r.isProp.get(i) || f.length < 6) {
                    continue;
                }
                Comment c = new Comment();
                c.contentId = f[0];
                c.id = f[1];
                c.user = f[2];
                c.nick = f[3];
                c.time = f[4];
                c.text = f[5];
                d.comments.add(c);
            }
        }
        for (Rec r : read(dir.resolve("notices.txt"))) {
            if (r.id.equals("notice")) {
                d.notices.add(r);
            } else if (r.id.equals("command")) {
                d.commands.add(r);
            }
        }
        for (Rec r : read(dir.resolve("client.txt"))) {
            if (r.id.equals("version")) {
                d.version = r;
            } else if (r.id.equals("boot")) {
                d.boot = r;
            } else if (r.id.equals("share")) {
                d.share = r;
            }
        }
        return d;
    }

    private static News news(String[] f) {
        News n = new News();
        n.key = f[0];
        n.title = at(f, 1);
        n.abs = at(f, 2);
        n.image = at(f, 3);
        n.body = at(f, 4);
        n.width = at(f, 5);
        n.height = at(f, 6);
        n.bigImage = at(f, 7);
        return n;
    }

    private static String at(String[] f, int i) {
        return i < f.length && !f[i].isEmpty() ? f[i] : null;
    }

    static List<Rec> read(Path file) throws IOException {
        List<Rec> recs = new ArrayList<>();
        Rec cur = new Rec("");
        recs.add(cur);
        for (String raw : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            if (line.startsWith("[") && line.endsWith("]")) {
                cur = new Rec(line.substring(1, line.length() - 1).trim());
                recs.add(cur);
            } else if (PROP.matcher(line).matches()) {
                int eq = line.indexOf('=');
                cur.lines.add(new String[] {line.substring(0, eq), line.substring(eq + 1).trim()});
                cur.isProp.add(true);
            } else {
                String[] f = line.split("\\|", -1);
                for (int i = 0; i < f.length; i++) {
                    f[i] = f[i].trim();
                }
                cur.lines.add(f);
                cur.isProp.add(false);
            }
        }
        return recs;
    }
}
