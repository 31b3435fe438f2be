package com.bellanor.hud;

import android.widget.TextView;

import com.googleapis.maps.GoogleMapsServer;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import hudservice.HudInfoServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * The start: runs the app in Robolectric as the phone would start it from its launcher, prints what
 * the screen shows, and takes the user's actions from standard input, one a line:
 * tap ID, type ID TEXT, say WORDS (the microphone), back, wait SECONDS, quit.
 */
@RunWith(RobolectricTestRunner.class)
public class HudConsole {

    public static void main(String[] args) throws Exception {
        // the app's product activation goes to the HUD service stand-in on this machine
        HttpServer hudService = HudInfoServer.start(0);
        System.setProperty("hud.info.url", "http://127.0.0.1:" + hudService.getAddress().getPort() + HudInfoServer.PATH);
        System.exit(new JUnitCore().run(HudConsole.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // map mode 2 asks the stand-in Google web services on this machine
        System.setProperty("google.maps.url", GoogleMapsServer.start());
        Host host = new Host();
        host.launch();
        show(host);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
            String[] words = line.trim().split(" ", 3);
            try {
                switch (words[0]) {
                    case "tap":
                        host.tap(words[1]);
                        break;
                    case "type":
                        ((TextView) host.view(words[1])).setText(words.length > 2 ? words[2] : "");
                        break;
                    case "say":
                        SpeechRecognizer.hear(line.trim().substring(3).trim());
                        host.settle();
                        break;
                    case "back":
                        host.back();
                        break;
                    case "wait":
                        // real time passes with the clock, so answers from the network come in
                        for (long ms = (long) (Double.parseDouble(words[1]) * 1000); ms > 0; ms -= 100) {
                            Thread.sleep(Math.min(100, ms));
                            host.advance(Math.min(100, ms));
                        }
                        break;
                    default:
                        System.out.println("? tap ID | type ID TEXT | say WORDS | back | wait SECONDS | quit");
                        continue;
                }
            } catch (Host.Exit e) {
                System.out.println("[the app exited]");
                return;
            }
            show(host);
        }
    }

    private static int spoken;
    private static int toasts;

    private static void show(Host host) {
        System.out.println("== " + host.top().getClass().getSimpleName());
        System.out.print(host.screen());
        for (; toasts < ShadowToast.shownToastCount(); toasts++) {
            System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
        }
        for (; spoken < SpeechSynthesizer.spoken().size(); spoken++) {
            System.out.println("[speaks] " + SpeechSynthesizer.spoken().get(spoken));
        }
    }
}
