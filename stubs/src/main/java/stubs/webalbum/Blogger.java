/*
 * Stand-in for Blogger's mobile posting service, which can't be had: a small server that keeps blogs,
 * posts with their image and comments in memory and answers from what it was sent. Under its base URL
 * (the setting "blogger.url"):
 *   POST /feeds/<device id>/0/mposts/default   a post from a phone, multipart/related: the Atom entry
 *        (title, content) and the image. The phone's first post opens its blog. 201 with the post's entry:
 *        the blog's comment feed (link rel=replies), its id http://www.blogger.com/feeds/<blog id>/0/mposts/default,
 *        title, address and, until the owner claims the blog, the claim address and token (se:claim).
 *   GET  /feeds/<blog id>/posts/default       the posts, newest first; content <div><span>text</span><img/></div>
 *   GET  /feeds/<blog id>/comments/default    the comments of the blog
 *   POST /feeds/<blog id>/<post id>/comments/default   a reader's comment (Atom entry: content, author/name)
 *   GET  /media/<blog id>/<post id>/[sN/]<name>          the image, a JPEG scaled to at most N pixels
 * Unknown ids answer 404.
 */
package stubs.webalbum;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

public final class Blogger implements HttpHandler {

    private static final Pattern POST = Pattern.compile("/feeds/([A-Za-z0-9_=-]+)/0/mposts/default");
    private static final Pattern FEED = Pattern.compile("/feeds/(\\d+)(?:/(\\d+))?/(posts|comments)/default");
    private static final Pattern MEDIA = Pattern.compile("/media/(\\d+)/(\\d+)/(?:s(\\d+)/)?[^/]+");

    private final String base;
    private final Map<String, Blog> blogsByDevice = new LinkedHashMap<>();
    private final Map<String, Blog> blogs = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int lastId;

    static final class Blog {
        String id;
        String title;
        String claimToken;
        final Map<String, Post> posts = new LinkedHashMap<>();
        final List<Comment> comments = new ArrayList<>();
    }

    static final class Post {
        String id;
        String title;
        String text;
        String type;
        byte[] image;
        int width;
        int height;
        long published;
    }

    static final class Comment {
        String id;
        String author;
        String text;
        long published;
    }

    public Blogger(String base) {
        this.base = base;
    }

    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(exchange.getHttpContext().getPath().length());
        byte[] body = Http.bytes(exchange);
        Matcher post = POST.matcher(path);
        Matcher feed = FEED.matcher(path);
        Matcher media = MEDIA.matcher(path);
        String method = exchange.getRequestMethod();
        String[] answer;
        synchronized (this) {
            if (method.equals("POST") && post.matches()) {
                answer = post(post.group(1), exchange.getRequestHeaders().getFirst("Content-Type"), body);
            } else if (feed.matches() && blogs.containsKey(feed.group(1))) {
                Blog blog = blogs.get(feed.group(1));
                if (method.equals("POST") && feed.group(2) != null && feed.group(3).equals("comments")) {
                    answer = comment(blog, blog.posts.get(feed.group(2)), body);
                } else if (method.equals("GET") && feed.group(2) == null) {
                    answer = new String[] {"200", "application/atom+xml; charset=UTF-8",
                        feed.group(3).equals("posts") ? posts(blog) : comments(blog)};
                } else {
                    answer = new String[] {"400", "text/plain", "Unsupported request"};
                }
            } else if (media.matches() && blogs.containsKey(media.group(1))
                    && blogs.get(media.group(1)).posts.containsKey(media.group(2))) {
                Post p = blogs.get(media.group(1)).posts.get(media.group(2));
                answer = null;
                body = Images.scale(p.image, p.type, media.group(3) == null ? 0 : Integer.parseInt(media.group(3)),
                        p.width, p.height);
                Http.send(exchange, 200, p.type, body);
            } else {
                answer = new String[] {"404", "text/plain", "Not found"};
            }
        }
        if (answer != null) {
            Http.send(exchange, Integer.parseInt(answer[0]), answer[1], answer[2]);
        }
    }

    /** Adds a blog's comment by a reader. */
    private String[] comment(Blog blog, Post post, byte[] body) {
        Document document = Http.xml(body);
        String text = document == null ? null : Http.element(document, "content");
        if (post == null || text == null) {
            return new String[] {post == null ? "404" : "400", "text/plain", "No such post or no content"};
        }
        Comment comment = new Comment();
        comment.id = nextId();
        String author = Http.element(document, "name");
        comment.author = author != null ? author : "Anonymous";
        comment.text = text;
        comment.published = System.currentTimeMillis();
        blog.comments.add(comment);
        return new String[] {"201", "application/atom+xml; charset=UTF-8",
            "<?xml version='1.0' encoding='UTF-8'?>" + comment(blog, comment, true)};
    }

    /** Posts the entry and image of a multipart/related body to the blog of the device. */
    private String[] post(String device, String contentType, byte[] body) {
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
        Post post = new Post();
        Document entry = null;
        if (boundary.find()) {
            byte[] separator = ("--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(body, separator, 0);
            while (start >= 0) {
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int end = indexOf(body, separator, start + separator.length);
                if (headersEnd < 0 || end < 0) {
                    break;
                }
                String headers = new String(body, start, headersEnd - start, StandardCharsets.ISO_8859_1);
                byte[] content = Arrays.copyOfRange(body, headersEnd + 4, end - 2);
                Matcher type = Pattern.compile("(?i)Content-Type:\\s*([^\\s;]+)").matcher(headers);
                String partType = type.find() ? type.group(1).toLowerCase() : "";
                if (partType.equals("application/atom+xml")) {
                    entry = Http.xml(content);
                } else if (partType.startsWith("image/")) {
                    post.type = partType;
                    post.image = content;
                }
                start = end;
            }
        }
        BufferedImage image = post.image == null ? null : Images.read(post.image);
        if (entry == null || image == null) {
            return new String[] {"400", "text/plain", "A post needs an Atom entry and an image"};
        }
        Blog blog = blogsByDevice.get(device);
        if (blog == null) {
            blog = new Blog();
            blog.id = nextId();
            blog.title = "Mobile blog";
            blog.claimToken = Long.toHexString(random.nextLong());
            blogsByDevice.put(device, blog);
            blogs.put(blog.id, blog);
        }
        post.id = nextId();
        post.title = Http.element(entry, "title");
        post.text = Http.element(entry, "content");
        post.width = image.getWidth();
        post.height = image.getHeight();
        post.published = System.currentTimeMillis();
        blog.posts.put(post.id, post);
        String xml = "<?xml version='1.0' encoding='UTF-8'?><entry xmlns='http://www.w3.org/2005/Atom'"
                + " xmlns:se='http://www.sonyericsson.com/blogger'>"
                + "<id>tag:blogger.com,1999:blog-" + blog.id + ".post-" + post.id + "</id>"
                + "<published>" + Http.date(post.published) + "</published>"
                + "<title type='text'>" + Http.text(post.title) + "</title>"
                + "<link rel='replies' type='application/atom+xml' href='" + base + "/feeds/" + blog.id
                + "/comments/default'/>"
                + "<link rel='alternate' type='text/html' href='" + base + "/blog/" + blog.id + "#" + post.id + "'/>"
                + "<source><id>http://www.blogger.com/feeds/" + blog.id + "/0/mposts/default</id>"
                + "<title type='text'>" + Http.text(blog.title) + "</title>"
                + "<link rel='alternate' type='text/html' href='" + base + "/blog/" + blog.id + "'/>"
                + "<se:claim href='" + base + "/claim/" + blog.id + "' token='" + blog.claimToken + "'/>"
                + "</source></entry>";
        return new String[] {"201", "application/atom+xml; charset=UTF-8", xml};
    }

    /** The feed of the blog's posts, newest first. */
    private String posts(Blog blog) {
        StringBuilder sb = feed(blog);
        List<Post> posts = new ArrayList<>(blog.posts.values());
        for (int i = posts.size() - 1; i >= 0; i--) {
            Post post = posts.get(i);
            String media = base + "/media/" + blog.id + "/" + post.id + "/";
            String name = post.id + (post.type.equals("image/jpeg") ? ".jpg" : "." + post.type.substring(6));
            String html = "<div><span>" + escape(post.text) + "</span><img src=\"" + media + name + "\"/></div>";
            sb.append("<entry><id>tag:blogger.com,1999:blog-").append(blog.id).append(".post-").append(post.id)
                    .append("</id><published>").append(Http.date(post.published)).append("</published>")
                    .append("<title type='text'>").append(Http.text(post.title)).append("</title>")
                    .append("<content type='html'>").append(Http.text(html)).append("</content>")
                    .append("<media:thumbnail url='").append(media).append("s72/").append(name)
                    .append("' height='72' width='72'/></entry>");
        }
        return sb.append("</feed>").toString();
    }

    /** The feed of the blog's comments. */
    private String comments(Blog blog) {
        StringBuilder sb = feed(blog);
        for (Comment comment : blog.comments) {
            sb.append(comment(blog, comment, false));
        }
        return sb.append("</feed>").toString();
    }

    private StringBuilder feed(Blog blog) {
        return new StringBuilder("<?xml version='1.0' encoding='UTF-8'?><feed xmlns='http://www.w3.org/2005/Atom'"
                + " xmlns:media='http://search.yahoo.com/mrss/'><id>tag:blogger.com,1999:blog-").append(blog.id)
                .append("</id><title type='text'>").append(Http.text(blog.title)).append("</title>");
    }

    private static String comment(Blog blog, Comment comment, boolean document) {
        String title = comment.text.length() > 40 ? comment.text.substring(0, 40) : comment.text;
        return (document ? "<entry xmlns='http://www.w3.org/2005/Atom'>" : "<entry>")
                + "<id>tag:blogger.com,1999:blog-" + blog.id + ".post-" + comment.id + "</id>"
                + "<published>" + Http.date(comment.published) + "</published>"
                + "<title type='text'>" + Http.text(title) + "</title>"
                + "<content type='html'>" + Http.text(comment.text) + "</content>"
                + "<author><name>" + Http.text(comment.author) + "</name></author></entry>";
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private String nextId() {
        return String.valueOf(++lastId);
    }
}
