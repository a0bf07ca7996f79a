/*
 * Stand-in for the Picasa Web Albums data API (GData), which can't be had: a small server that keeps
 * the albums, photos and comments of the signed-in users in memory and answers from what it was sent.
 * Under its base URL (the setting "picasaweb.url"):
 *   GET  /feed/api/user/default[?kind=album&thumbsize=Nu]          the user and the albums
 *   POST /feed/api/user/default                                     add an album (Atom entry)
 *   GET  /feed/api/user/default/albumid/A?kind=photo&imgmax=Nu&thumbsize=Nu   the photos of an album
 *   POST /feed/api/user/default/albumid/A                           upload a photo (raw image or video bytes)
 *   GET  /feed/api/user/default/albumid/A/photoid/P?kind=comment    the comments of a photo
 *   POST /feed/api/user/default/albumid/A/photoid/P                 add a comment (Atom entry)
 *   GET  /entry/api/user/default/albumid/A[/photoid/P[/commentid/C]]   one entry; its edit URL takes
 *        PUT (or POST with X-HTTP-Method-Override: PUT) to update an album or photo and DELETE to remove
 *   GET  /media/A/P/[sN/]P.ext                                      the photo, a JPEG scaled to at most N pixels
 * Requests other than media need "Authorization: GoogleLogin auth=<token>" from ClientLogin (else 401);
 * unknown ids answer 404. Ids are digits; entries carry title, summary, rights, author, edit, alternate
 * and feed links and media:group content and thumbnails, as the picasaweb parsers read them.
 */
package stubs.webalbum;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


import org.w3c.dom.Document;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

public final class PicasaWeb implements HttpHandler {

    private static final Pattern PATH = Pattern.compile(
            "/(feed|entry)/api/user/default(?:/albumid/(\\d+)(?:/photoid/(\\d+)(?:/commentid/(\\d+))?)?)?");
    private static final Pattern MEDIA = Pattern.compile("/media/(\\d+)/(\\d+)/(?:s(\\d+)/)?[^/]+");
    private static final String NAMESPACES = " xmlns='http://www.w3.org/2005/Atom'"
            + " xmlns:media='http://search.yahoo.com/mrss/' xmlns:gphoto='http://schemas.google.com/photos/2007'"
            + " xmlns:openSearch='http://a9.com/-/spec/opensearchrss/1.0/'";

    private final ClientLogin accounts;
    private final String base;
    private final Map<String, Album> albums = new LinkedHashMap<>();
    private int lastId;

    static final class Album {
        String id;
        String owner;
        String title;
        String summary;
        String access;
        long published;
        final Map<String, Photo> photos = new LinkedHashMap<>();
    }

    static final class Photo {
        String id;
        Album album;
        String title;
        String summary;
        String type;
        byte[] bytes;
        int width;
        int height;
        long published;
        final Map<String, Comment> comments = new LinkedHashMap<>();
    }

    static final class Comment {
        String id;
        String author;
        String text;
        long published;
    }

    /** A server under the base URL that signs requests in with the tokens of the accounts. */
    public PicasaWeb(ClientLogin accounts, String base) {
        this.accounts = accounts;
        this.base = base;
    }

    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(exchange.getHttpContext().getPath().length());
        byte[] body = Http.bytes(exchange);
        Matcher media = MEDIA.matcher(path);
        if (media.matches()) {
            sendMedia(exchange, media);
            return;
        }
        String user = accounts.userFor(exchange.getRequestHeaders().getFirst("Authorization"));
        Matcher m = PATH.matcher(path);
        if (user == null) {
            Http.send(exchange, 401, "text/plain", "Token invalid");
        } else if (!m.matches()) {
            Http.send(exchange, 404, "text/plain", "Not found");
        } else {
            String[] answer;
            synchronized (this) {
                answer = answer(exchange, m, user, body);
            }
            Http.send(exchange, Integer.parseInt(answer[0]), answer[1], answer[2]);
        }
    }

    /** Status, content type and body of the answer to a data request. */
    private String[] answer(HttpExchange exchange, Matcher m, String user, byte[] body) {
        Map<String, String> query = Http.query(exchange);
        int imgmax = size(query.get("imgmax"));
        int thumbsize = size(query.get("thumbsize"));
        String method = Http.method(exchange);
        Album album = m.group(2) == null ? null : albums.get(m.group(2));
        Photo photo = m.group(3) == null || album == null ? null : album.photos.get(m.group(3));
        Comment comment = m.group(4) == null || photo == null ? null : photo.comments.get(m.group(4));
        if ((m.group(2) != null && (album == null || !album.owner.equals(user)))
                || (m.group(3) != null && photo == null) || (m.group(4) != null && comment == null)) {
            return new String[] {"404", "text/plain", "No such entry"};
        }
        boolean feed = m.group(1).equals("feed");
        if (method.equals("GET") && feed) {
            return atom("200", feed(user, album, photo, imgmax, thumbsize));
        } else if (method.equals("GET")) {
            return atom("200", entry(user, album, photo, comment, imgmax, thumbsize, true));
        } else if (method.equals("POST") && feed) {
            return add(exchange, user, album, photo, body);
        } else if (method.equals("PUT") && !feed && comment == null && album != null) {
            Document document = Http.xml(body);
            if (document == null) {
                return new String[] {"400", "text/plain", "Invalid entry"};
            }
            Object updated = photo != null ? (Object) photo : album;
            update(updated, document);
            return atom("200", entry(user, album, photo, null, imgmax, thumbsize, true));
        } else if (method.equals("DELETE") && !feed && album != null) {
            if (comment != null) {
                photo.comments.remove(comment.id);
            } else if (photo != null) {
                album.photos.remove(photo.id);
            } else {
                albums.remove(album.id);
            }
            return new String[] {"200", "text/plain", ""};
        }
        return new String[] {"400", "text/plain", "Unsupported request"};
    }

    /** Adds an album, a photo or a comment; answers 201 with its entry. */
    private String[] add(HttpExchange exchange, String user, Album album, Photo photo, byte[] body) {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type.replaceFirst(";.*", "").trim();
        if (album == null || photo != null) {
            Document document = Http.xml(body);
            String text = document == null ? null : Http.element(document, photo == null ? "title" : "content");
            if (text == null) {
                return new String[] {"400", "text/plain", "Invalid entry"};
            }
            if (photo == null) {
                album = new Album();
                album.id = nextId();
                album.owner = user;
                album.published = System.currentTimeMillis();
                update(album, document);
                albums.put(album.id, album);
                return atom("201", entry(user, album, null, null, 0, 0, true));
            }
            Comment comment = new Comment();
            comment.id = nextId();
            comment.author = user;
            comment.text = text;
            comment.published = System.currentTimeMillis();
            photo.comments.put(comment.id, comment);
            return atom("201", entry(user, album, photo, comment, 0, 0, true));
        }
        photo = new Photo();
        photo.id = nextId();
        photo.album = album;
        photo.type = type;
        photo.bytes = body;
        photo.published = System.currentTimeMillis();
        if (type.startsWith("image/")) {
            BufferedImage image = Images.read(body);
            if (image == null) {
                return new String[] {"400", "text/plain", "Not an image"};
            }
            photo.width = image.getWidth();
            photo.height = image.getHeight();
        } else if (!type.startsWith("video/")) {
            return new String[] {"400", "text/plain", "Unsupported media type " + type};
        }
        String slug = exchange.getRequestHeaders().getFirst("Slug");
        photo.title = slug != null ? slug : photo.id + suffix(type);
        album.photos.put(photo.id, photo);
        return atom("201", entry(user, album, photo, null, 0, 0, true));
    }

    private void update(Object entry, Document document) {
        String title = Http.element(document, "title");
        String summary = Http.element(document, "summary");
        if (entry instanceof Album) {
            Album album = (Album) entry;
            String access = Http.element(document, "gphoto:access");
            album.title = title != null ? title : album.title;
            album.summary = summary != null ? summary : album.summary;
            album.access = access != null ? access : (album.access != null ? album.access : "private");
        } else {
            Photo photo = (Photo) entry;
            photo.title = title != null ? title : photo.title;
            photo.summary = summary != null ? summary : photo.summary;
        }
    }

    /** The feed of the user's albums, of an album's photos or of a photo's comments. */
    private String feed(String user, Album album, Photo photo, int imgmax, int thumbsize) {
        List<String> entries = new ArrayList<>();
        String title;
        if (album == null) {
            title = nickname(user);
            for (Album a : albums.values()) {
                if (a.owner.equals(user)) {
                    entries.add(entry(user, a, null, null, imgmax, thumbsize, false));
                }
            }
        } else if (photo == null) {
            title = album.title;
            for (Photo p : album.photos.values()) {
                entries.add(entry(user, album, p, null, imgmax, thumbsize, false));
            }
        } else {
            title = photo.title;
            for (Comment c : photo.comments.values()) {
                entries.add(entry(user, album, photo, c, imgmax, thumbsize, false));
            }
        }
        StringBuilder sb = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?><feed").append(NAMESPACES).append('>')
                .append("<id>").append(base).append(path("feed", album, photo, null)).append("</id>")
                .append("<title type='text'>").append(Http.text(title)).append("</title>")
                .append(author(user))
                .append("<openSearch:totalResults>").append(entries.size()).append("</openSearch:totalResults>");
        for (String entry : entries) {
            sb.append(entry);
        }
        return sb.append("</feed>").toString();
    }

    /** The entry of an album, a photo or a comment. */
    private String entry(String user, Album album, Photo photo, Comment comment, int imgmax, int thumbsize,
            boolean document) {
        String kind = comment != null ? "comment" : photo != null ? "photo" : "album";
        String id = comment != null ? comment.id : photo != null ? photo.id : album.id;
        long published = comment != null ? comment.published : photo != null ? photo.published : album.published;
        StringBuilder sb = new StringBuilder(document ? "<?xml version='1.0' encoding='UTF-8'?><entry" + NAMESPACES + ">"
                : "<entry>");
        sb.append("<id>").append(base).append(path("entry", album, photo, comment).replace("/default/",
                "/" + nickname(user) + "/")).append("</id>");
        sb.append("<published>").append(Http.date(published)).append("</published>");
        sb.append("<category scheme='http://schemas.google.com/g/2005#kind' term='http://schemas.google.com/photos/2007#")
                .append(kind).append("'/>");
        sb.append("<link rel='edit' type='application/atom+xml' href='")
                .append(base).append(path("entry", album, photo, comment)).append("'/>");
        sb.append("<gphoto:id>").append(id).append("</gphoto:id>");
        if (comment != null) {
            sb.append("<title type='text'>").append(Http.text(nickname(comment.author))).append("</title>");
            sb.append("<content type='text'>").append(Http.text(comment.text)).append("</content>");
            sb.append(author(comment.author));
            sb.append("<gphoto:photoid>").append(photo.id).append("</gphoto:photoid>");
            return sb.append("</entry>").toString();
        }
        sb.append("<link rel='http://schemas.google.com/g/2005#feed' type='application/atom+xml' href='")
                .append(base).append(path("feed", album, photo, null)).append("'/>");
        sb.append("<link rel='alternate' type='text/html' href='").append(base).append("/web/").append(nickname(user))
                .append('/').append(album.id).append(photo != null ? "#" + photo.id : "").append("'/>");
        if (photo == null) {
            sb.append("<title type='text'>").append(Http.text(album.title)).append("</title>");
            sb.append("<summary type='text'>").append(Http.text(album.summary)).append("</summary>");
            sb.append("<rights type='text'>").append(album.access).append("</rights>");
            sb.append(author(album.owner));
            sb.append("<gphoto:access>").append(album.access).append("</gphoto:access>");
            sb.append("<gphoto:numphotos>").append(album.photos.size()).append("</gphoto:numphotos>");
            sb.append("<media:group>");
            for (Photo p : album.photos.values()) {
                if (p.width > 0) {
                    sb.append(media("media:thumbnail", p, thumbsize));
                    break;
                }
            }
            return sb.append("</media:group></entry>").toString();
        }
        sb.append("<title type='text'>").append(Http.text(photo.title)).append("</title>");
        sb.append("<summary type='text'>").append(Http.text(photo.summary)).append("</summary>");
        sb.append("<gphoto:albumid>").append(album.id).append("</gphoto:albumid>");
        sb.append("<gphoto:width>").append(photo.width).append("</gphoto:width>");
        sb.append("<gphoto:height>").append(photo.height).append("</gphoto:height>");
        sb.append("<gphoto:commentCount>").append(photo.comments.size()).append("</gphoto:commentCount>");
        sb.append("<media:group>").append(media("media:content", photo, imgmax));
        if (photo.width > 0) {
            sb.append(media("media:thumbnail", photo, thumbsize));
        }
        return sb.append("</media:group></entry>").toString();
    }

    /** A media:content or media:thumbnail element for a photo at most the size (0: full size). */
    private String media(String element, Photo photo, int size) {
        boolean scaled = photo.type.equals("image/jpeg");
        int[] wh = scaled ? Images.size(photo.width, photo.height, size) : new int[] {photo.width, photo.height};
        StringBuilder sb = new StringBuilder("<").append(element).append(" url='").append(base).append("/media/")
                .append(photo.album.id).append('/').append(photo.id).append('/')
                .append(scaled && size > 0 ? "s" + size + "/" : "").append(photo.id).append(suffix(photo.type)).append('\'');
        if (element.equals("media:content")) {
            sb.append(" type='").append(photo.type).append("' medium='")
                    .append(photo.type.startsWith("video/") ? "video" : "image").append('\'');
        }
        return sb.append(" width='").append(wh[0]).append("' height='").append(wh[1]).append("'/>").toString();
    }

    private void sendMedia(HttpExchange exchange, Matcher m) throws IOException {
        Photo photo;
        synchronized (this) {
            Album album = albums.get(m.group(1));
            photo = album == null ? null : album.photos.get(m.group(2));
        }
        if (photo == null) {
            Http.send(exchange, 404, "text/plain", "No such photo");
            return;
        }
        int size = m.group(3) == null ? 0 : Integer.parseInt(m.group(3));
        byte[] bytes = Images.scale(photo.bytes, photo.type, size, photo.width, photo.height);
        Http.send(exchange, 200, photo.type, bytes);
    }

    private static String[] atom(String status, String xml) {
        return new String[] {status, "application/atom+xml; charset=UTF-8", xml};
    }

    private String author(String user) {
        return "<author><name>" + Http.text(nickname(user)) + "</name><uri>" + base + "/web/" + nickname(user)
                + "</uri></author>";
    }

    private static String path(String kind, Album album, Photo photo, Comment comment) {
        return "/" + kind + "/api/user/default" + (album == null ? "" : "/albumid/" + album.id)
                + (photo == null ? "" : "/photoid/" + photo.id) + (comment == null ? "" : "/commentid/" + comment.id);
    }

    /** The nickname of an account: the login up to the '@'. */
    private static String nickname(String user) {
        int at = user.indexOf('@');
        return at < 0 ? user : user.substring(0, at);
    }

    private static int size(String value) {
        return value == null ? 0 : Integer.parseInt(value.replaceAll("\\D", ""));
    }

    private static String suffix(String type) {
        int slash = type.indexOf('/');
        String sub = slash < 0 ? "" : type.substring(slash + 1);
        return sub.equals("jpeg") ? ".jpg" : sub.equals("3gpp") ? ".3gp" : sub.equals("mpeg") ? ".mpg" : "." + sub;
    }

    private String nextId() {
        return String.valueOf(++lastId);
    }
}
