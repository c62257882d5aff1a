/*
 * Stand-in for the outside text-to-speech endpoint (POST <tts url> with the form speaker, speed, text; the answer is
 * the spoken audio). BackendStandIn serves it at /voice/v1/tts, the path of ServerConfig.getTtsUrl(), so the one
 * setting mcare.server points the app at it. It "speaks" by synthesizing a WAV (8 kHz, 16-bit mono): one short tone a
 * character, pitched by the speaker and the character, silence for spaces; speed -5..5 makes each tone shorter or
 * longer (0 is 120 ms). A request without text or speaker gets 400 and a JSON error.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class TtsStandIn {

    static final int SAMPLE_RATE = 8000;

    private TtsStandIn() {
    }

    static void answer(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String text = form.get("text");
        String speaker = form.get("speaker");
        int status = 200;
        byte[] bytes;
        String type = "audio/wav";
        if (!"POST".equals(exchange.getRequestMethod()) || text == null || text.isEmpty() || speaker == null || speaker.isEmpty()) {
            status = 400;
            type = "application/json; charset=utf-8";
            bytes = "{\"error\":{\"errorCode\":\"VE01\",\"message\":\"speaker and text are required\"}}".getBytes(StandardCharsets.UTF_8);
        } else {
            int speed = form.get("speed") == null || form.get("speed").isEmpty() ? 0 : Integer.parseInt(form.get("speed"));
            bytes = speak(speaker, Math.max(-5, Math.min(5, speed)), text);
        }
        System.out.println("[tts] " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status + " (" + bytes.length + " bytes)");
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A WAV file: one tone a code point of the text. */
    static byte[] speak(String speaker, int speed, String text) {
        int perChar = SAMPLE_RATE * 120 * (10 + speed) / 10 / 1000;
        double base = 140 + Math.floorMod(speaker.hashCode(), 120);
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        text.codePoints().forEach(cp -> {
            double freq = Character.isWhitespace(cp) ? 0 : base + Math.floorMod(cp, 24) * 15;
            for (int i = 0; i < perChar; i++) {
                double fade = Math.min(1.0, Math.min(i, perChar - i) / (perChar / 8.0));
                short sample = (short) (freq == 0 ? 0 : 8000 * fade * Math.sin(2 * Math.PI * freq * i / SAMPLE_RATE));
                pcm.write(sample & 0xff);
                pcm.write((sample >> 8) & 0xff);
            }
        });
        byte[] data = pcm.toByteArray();
        ByteArrayOutputStream wav = new ByteArrayOutputStream();
        wav.writeBytes("RIFF".getBytes(StandardCharsets.US_ASCII));
        int32(wav, 36 + data.length);
        wav.writeBytes("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        int32(wav, 16);
        int16(wav, 1);
        int16(wav, 1);
        int32(wav, SAMPLE_RATE);
        int32(wav, SAMPLE_RATE * 2);
        int16(wav, 2);
        int16(wav, 16);
        wav.writeBytes("data".getBytes(StandardCharsets.US_ASCII));
        int32(wav, data.length);
        wav.writeBytes(data);
        return wav.toByteArray();
    }

    private static void int32(ByteArrayOutputStream out, int value) {
        int16(out, value & 0xffff);
        int16(out, value >>> 16);
    }

    private static void int16(ByteArrayOutputStream out, int value) {
        out.write(value & 0xff);
        out.write((value >> 8) & 0xff);
    }
}
