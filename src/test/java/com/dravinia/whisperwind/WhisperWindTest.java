/*
 * Drives the plugin end to end: run writes an optional config, feeds console lines to Bukkit.main
 * through System.in, and returns everything printed. Each test then searches that text for
 * expected substrings. The tests swap System.in and System.out and share the working directory, so
 * they rely on running one at a time.
 */
package com.dravinia.whisperwind;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;

// Runs the stand-in server as the start command does, in target/
class WhisperWindTest {
    static final Path CONFIG = Path.of("plugins/WhisperWind/config.yml");

    static String run(String config, String... lines) throws Exception {
        // saveDefaultConfig keeps any file it finds, so a leftover file would carry one test's
        // setting into the next.
        Files.deleteIfExists(CONFIG);
        if (config != null) {
            Files.createDirectories(CONFIG.getParent());
            // A line such as "lifetime-seconds: 3" becomes whisper.lifetime-seconds, the only key
            // in the file.
            Files.writeString(CONFIG, "whisper:\n  " + config);
        }
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setIn(new ByteArrayInputStream(String.join("\n", lines).getBytes(StandardCharsets.UTF_8)));
        System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
        try {
            Bukkit.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        return buf.toString(StandardCharsets.UTF_8);
    }

    static void has(String out, String... parts) {
        for (String part : parts) assertTrue(out.contains(part), part);
    }

    @Test
    void startWritesConfigUsesItAndStops() throws Exception {
        has(run(null), "[WhisperWind] WhisperWind enabled", "[WhisperWind] WhisperWind disabled");
        has(Files.readString(CONFIG), "max-message-length: 80");
        // With max-message-length 5, the map must show exactly "hello", so the text was cut to
        // five characters without an ellipsis.
        has(run("max-message-length: 5", "join alice 0 64 0", "alice /whisper hello there", "alice /whisper map"),
                "\"hello\"");
    }

    @Test
    void operatorGetsNoticeOthersDoNot() throws Exception {
        String out = run(null, "op alice", "join alice 0 64 0", "join bob 5 64 0");
        has(out, "alice chat: §6[Dravinia]");
        assertFalse(out.contains("bob chat"));
    }

    @Test
    void whisperIsConfirmedAndMappedButEmptyIsRefused() throws Exception {
        // A trailing space gives one empty argument, which is refused with a red line and not
        // stored (Total: 1); a bare /whisper gets the usage line instead.
        has(run(null, "join alice 0 64 0", "alice /whisper hello there", "alice /whisper ", "alice /whisper map"),
                "§b§oYour words drift", "§cSpeak something", "\"hello there\"", "Total: 1 ");
    }

    @Test
    void ticksDeliverOnceWithinRadiusAndWorldThenExpire() throws Exception {
        // A 3 s lifetime is 60 ticks: after 50 ticks (2.5 s) the map counts 1, and after 80 ticks
        // (4 s) it counts 0. carol at 30 blocks and dave in the nether at alice's coordinates must
        // hear nothing.
        String out = run("lifetime-seconds: 3", "join alice 0 64 0", "join bob 10 64 0", "join carol 30 64 0",
                "join dave 0 64 0 0 nether", "alice /whisper psst", "tick 50", "alice /whisper map", "tick 30",
                "alice /whisper map");
        assertEquals(out.indexOf("bob chat: §b~"), out.lastIndexOf("bob chat: §b~"));
        has(out, "bob chat: §b~", "bob sound AMBIENT_CAVE", "Total: 1 ", "Total: 0 ");
        assertFalse(out.contains("carol chat") || out.contains("dave chat"));
    }

    @Test
    void joiningPlayerHearsWhisperInTheAir() throws Exception {
        // The whisper comes after 25 ticks, and /early and /heard are marker lines around a single
        // tick. So bob, who joins later, must hear it on exactly the 40th tick after the whisper,
        // and only once.
        String out = run("check-interval-ticks: 60", "join alice 0 64 0", "tick 25", "alice /whisper psst",
                "join bob 3 64 0", "tick 39", "/early", "tick 1", "/heard", "tick 15");
        int heard = out.indexOf("bob chat: §b~");
        assertTrue(heard > out.indexOf("/early") && heard < out.indexOf("/heard"));
        assertEquals(heard, out.lastIndexOf("bob chat: §b~"));
    }

    @Test
    void listenClampsRadiusRefusesWordsAndToggles() throws Exception {
        // The expected output has listen 500 clamped to 128, listen 0 to 1, and a word refused. A
        // bare listen closes listening, so alice must not hear bob 3 blocks away; the final listen
        // reports 16.
        String out = run(null, "join alice 0 64 0", "alice /whisper listen 500", "alice /whisper map",
                "alice /whisper listen 0", "alice /whisper listen loud", "alice /whisper listen",
                "join bob 3 64 0", "bob /whisper psst", "tick 20", "alice /whisper listen");
        has(out, "within 128 ", "within 512 ", "within 1 ", "§cInvalid radius.", "§7You close", "within 16 ");
        assertFalse(out.contains("alice chat: §b~"));
    }

    @Test
    void mapListsDirectionDistanceAndCutText() throws Exception {
        // North is -Z and east is +X. dave at 100 blocks lies outside the 64-block map, and
        // carol's 40 characters show as 30 plus "...".
        has(run(null, "join alice 0 64 0", "join bob 0 64 -20", "join carol 20 64 0", "join dave 100 64 0",
                "bob /whisper north", "carol /whisper " + "e".repeat(40), "dave /whisper far", "alice /whisper map"),
                "§bN§7 20m: §o\"north\"", "§bE§7 20m: §o\"" + "e".repeat(30) + "...\"",
                "Total: 2 whisper(s) within 64 blocks.");
    }

    @Test
    void bareCommandShowsUsageAndConsoleIsRefused() throws Exception {
        has(run(null, "join alice 0 64 0", "alice /whisper", "/whisper hello"),
                "alice chat: §bWhisperWind: /whisper <message>", "console chat: Only players can");
    }

    @Test
    void nearerListenersHearBrighter() throws Exception {
        String heard = " chat: §b~ §othe wind whispers§r §";
        // Distances 0, 8 and 14 must give codes f, 7 and 8 (WHITE, GRAY, DARK_GRAY) after the
        // reset, and the speaker hears her own whisper.
        has(run(null, "join alice 0 62.5 0", "join bob 0 62.5 8", "join carol 0 62.5 14", "alice /whisper psst",
                "tick 20"), "alice" + heard + "f", "bob" + heard + "7", "carol" + heard + "8");
    }
}
