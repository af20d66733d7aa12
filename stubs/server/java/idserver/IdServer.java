// Stand-in for the ID-card reading and identity-check server (upload.example:5048 and :6048,
// idcheck-server.example:5048), which can't be had here. It keeps uploaded card images by file name
// and "reads" a card by decoding the QR code the card image carries (ZXing) instead of by OCR: the
// code's text is a flat JSON object with the card's "kind" (ZOOMIN, DRIVERS, FOREIGN, COMPANY) and its
// fields. The masked image is the kept image with the code's region blacked out; the identity check
// only checks the request's shape (each field base64 of whole AES blocks).
// Started by the tests through IdServer.start(), or on its own with main() (listens on 127.0.0.1).
// It speaks HTTPS with the JVM's default key store (javax.net.ssl.keyStore: the build's
// target/idserver.p12, whose certificate names the server's hosts; the tests trust it).
package idserver;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.detector.FinderPattern;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import javax.net.ssl.SSLContext;

public final class IdServer {

    private static final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private static final String STRING = "\"([^\"\\\\]*+(?:\\\\.[^\"\\\\]*+)*+)\"";
    private static final Pattern PAIR = Pattern.compile(STRING + "\\s*:\\s*(?:" + STRING + "|([^,}\\s]+))");
    private static final String[] COMPANY_FIELDS = {"companyType", "shopNumber", "shopTitle", "shopOwnerName", "shopRegDate", "companyNumber", "shopAddress"};
    private static boolean started;

    public static synchronized void start() {
        if (started) {
            return;
        }
        try {
            for (int port : new int[] {5048, 6048}) {
                HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
                server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
                server.createContext("/file-upload-aos", IdServer::upload);
                server.createContext("/file-download/", IdServer::download);
                server.createContext("/text-upload-aos", IdServer::checkIdentity);
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "IdServer-" + port);
                    t.setDaemon(true);
                    return t;
                }));
                // the server's dispatcher thread takes the daemon flag of the thread that starts it
                Thread starter = new Thread(server::start);
                starter.setDaemon(true);
                starter.start();
                starter.join();
            }
        } catch (IOException | InterruptedException | NoSuchAlgorithmException e) {
            throw new IllegalStateException("IdServer: cannot listen on 127.0.0.1:5048 and :6048", e);
        }
        started = true;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("IdServer listening on 127.0.0.1:5048 and 127.0.0.1:6048");
        Thread.currentThread().join();
    }

    private static void upload(HttpExchange ex) throws IOException {
        boolean company = ex.getLocalAddress().getPort() == 6048;
        Map<String, String> card;
        try {
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).split(";")[0];
            byte[] body = ex.getRequestBody().readAllBytes();
            String text = new String(body, StandardCharsets.ISO_8859_1);
            int part = text.indexOf("name=\"file\"");
            int nameAt = text.indexOf("filename=\"", part) + 10;
            String fileName = new String(text.substring(nameAt, text.indexOf('"', nameAt)).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            int start = text.indexOf("\r\n\r\n", part) + 4;
            byte[] image = Arrays.copyOfRange(body, start, text.indexOf("\r\n" + boundary, start));
            images.put(fileName, image);
            Result code = decode(ImageIO.read(new ByteArrayInputStream(image)));
            card = code == null ? null : parseFlat(code.getText());
        } catch (RuntimeException e) {
            card = null;
        }
        String kind = card == null ? "" : card.getOrDefault("kind", "");
        String answer;
        if (company) {
            String text = kind.equals("COMPANY") ? "" : "사업자등록증을 인식할 수 없습니다.";
            for (String key : kind.equals("COMPANY") ? COMPANY_FIELDS : new String[0]) {
                text += card.getOrDefault(key, "") + "|";
            }
            answer = "{\"message\":{\"message\":" + quote(text) + "}}";
        } else if (kind.equals("ZOOMIN") || kind.equals("FOREIGN") || kind.equals("DRIVERS")) {
            answer = "{\"kind\":\"" + kind + "\",\"issue_message\":" + quote("정상 신분증입니다.")
                    + fields(card, kind.equals("DRIVERS") ? "id_driver" : null, "id_name", "id_nbr", "ju_so") + ",\"result_code\":1"
                    + fields(card, kind.equals("DRIVERS") ? null : "issue_date") + "}";
        } else {
            answer = "{\"issue_message\":" + quote("신분증을 인식할 수 없습니다.")
                    + ",\"id_name\":\"\",\"id_nbr\":\"\",\"ju_so\":\"\",\"result_code\":-1,\"issue_date\":\"\"}";
        }
        send(ex, 200, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.US_ASCII));
    }

    private static void download(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String prefix = "/file-download/return_";
        byte[] kept = path.startsWith(prefix) ? images.get(path.substring(prefix.length())) : null;
        BufferedImage source = kept == null ? null : ImageIO.read(new ByteArrayInputStream(kept));
        if (source == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.US_ASCII));
            return;
        }
        BufferedImage masked = new BufferedImage(source.getWidth(), source.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = masked.createGraphics();
        g.drawImage(source, 0, 0, null);
        Result code = decode(source);
        if (code != null && code.getResultPoints() != null && code.getResultPoints().length >= 3) {
            ResultPoint[] p = code.getResultPoints();
            // the points are the finder patterns' centres (bottom-left, top-left, top-right): add the
            // fourth corner and grow by enough modules to cover the finder patterns' outer rings
            float minX = p[0].getX() + p[2].getX() - p[1].getX(), minY = p[0].getY() + p[2].getY() - p[1].getY();
            float maxX = minX, maxY = minY, module = 0;
            for (ResultPoint point : p) {
                minX = Math.min(minX, point.getX());
                minY = Math.min(minY, point.getY());
                maxX = Math.max(maxX, point.getX());
                maxY = Math.max(maxY, point.getY());
                if (point instanceof FinderPattern) {
                    module = Math.max(module, ((FinderPattern) point).getEstimatedModuleSize());
                }
            }
            float grow = module > 0 ? module * 6 : Math.max(maxX - minX, maxY - minY) * 0.3f;
            g.setColor(Color.BLACK);
            g.fillRect((int) (minX - grow), (int) (minY - grow), (int) (maxX - minX + 2 * grow) + 1, (int) (maxY - minY + 2 * grow) + 1);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(masked, "jpg", out);
        send(ex, 200, "image/jpeg", out.toByteArray());
    }

    private static void checkIdentity(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String error;
        try {
            String data = null;
            for (String pair : body.split("&")) {
                if (pair.startsWith("data=")) {
                    data = URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8);
                }
            }
            Map<String, String> fields = parseFlat(data);
            String id = fields.getOrDefault("id", "");
            List<String> needed = new ArrayList<>(List.of("name", "id_nbr", "issue_date"));
            if (id.equals("DRIVER")) {
                needed.addAll(List.of("lncareanumber", "lncyearnumber", "lncserialnumber", "lncnumber"));
            }
            List<String> bad = new ArrayList<>();
            for (String key : needed) {
                int length = 0;
                try {
                    length = Base64.getDecoder().decode(fields.get(key).replaceAll("\\s", "")).length;
                } catch (RuntimeException e) {
                    // missing or not base64
                }
                if (length == 0 || length % 16 != 0 || (!key.equals("name") && length != 16)) {
                    bad.add(key);
                }
            }
            if (!id.equals("JUMIN") && !id.equals("DRIVER") && !id.equals("FOR")) {
                error = "알 수 없는 신분증 종류입니다: " + id;
            } else {
                error = bad.isEmpty() ? "" : "신분증 정보가 없거나 올바르지 않습니다: " + String.join(", ", bad);
            }
        } catch (RuntimeException e) {
            error = "요청 데이터를 읽을 수 없습니다.";
        }
        String answer = "{\"message\":{\"ERRMSG\":" + quote(error) + "},\"adult_yn\":\"" + (error.isEmpty() ? "Y" : "N") + "\"}";
        send(ex, 200, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.US_ASCII));
    }

    private static Result decode(BufferedImage image) {
        if (image == null) {
            return null;
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        LuminanceSource source = new BufferedImageLuminanceSource(image);
        for (BinaryBitmap bitmap : new BinaryBitmap[] {new BinaryBitmap(new HybridBinarizer(source)), new BinaryBitmap(new GlobalHistogramBinarizer(source))}) {
            try {
                return new QRCodeReader().decode(bitmap, hints);
            } catch (Exception e) {
                // try the next binarizer
            }
        }
        return null;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    // ,"key":"value" for each key that is not null
    private static String fields(Map<String, String> card, String... keys) {
        StringBuilder b = new StringBuilder();
        for (String key : keys) {
            if (key != null) {
                b.append(",\"").append(key).append("\":").append(quote(card.getOrDefault(key, "")));
            }
        }
        return b.toString();
    }

    // JSON string in pure ASCII: every non-ASCII character as \\uXXXX
    private static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                b.append('\\').append(c);
            } else if (c == '\n' || c == '\r') {
                b.append(c == '\n' ? "\\n" : "\\r");
            } else if (c < 0x20 || c > 0x7e) {
                b.append(String.format("\\u%04x", (int) c));
            } else {
                b.append(c);
            }
        }
        return b.append('"').toString();
    }

    // a flat JSON object: string values unescaped, other values as their raw text
    private static Map<String, String> parseFlat(String s) {
        Map<String, String> map = new LinkedHashMap<>();
        Matcher m = PAIR.matcher(s);
        while (m.find()) {
            map.put(unescape(m.group(1)), m.group(2) != null ? unescape(m.group(2)) : m.group(3));
        }
        return map;
    }

    private static String unescape(String s) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\') {
                c = s.charAt(++i);
                if (c == 'u') {
                    c = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
                    i += 4;
                } else {
                    c = c == 'n' ? '\n' : c == 'r' ? '\r' : c == 't' ? '\t' : c == 'b' ? '\b' : c == 'f' ? '\f' : c;
                }
            }
            b.append(c);
        }
        return b.toString();
    }
}
