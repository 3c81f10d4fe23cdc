/*
 * Runs a loopback socket server on a daemon thread that reports registered activity windows to an
 * inspector. Activities feed it through addWindow, setFocusedWindow and removeWindow, and the
 * server thread reads that state through describe. Every read and write of the map and the focused
 * view is synchronized on the singleton, so each command sees a consistent snapshot. If the port
 * cannot be bound, server stays null and no thread starts, but registration calls still update the
 * map.
 */
package com.lorvaria.chargelock.lockscreen.base;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Debug view server: keeps the windows that activities register and the focused one, and answers
 * a view inspector's LIST and GET_FOCUS, one command a connection, on loopback port 4939. Each
 * window is a line "id name"; LIST ends with "DONE.".
 */
public class ViewServer implements Runnable {

    private static final int PORT = 4939;

    /**
     * Created lazily by get, so at most one listener per process.
     */
    private static ViewServer instance;

    /**
     * Insertion order keeps LIST in registration order; adding the same decor view again only
     * replaces its name and does not move it.
     */
    private final LinkedHashMap<View, String> windows = new LinkedHashMap<View, String>();

    private View focusedWindow;

    /**
     * Stays null when binding failed.
     */
    private ServerSocket server;

    /**
     * Synchronized so two first callers cannot both construct and try to bind the port.
     */
    public static synchronized ViewServer get(Context context) {
        if (instance == null) {
            instance = new ViewServer();
        }
        return instance;
    }

    private ViewServer() {
        try {
            // Backlog of 10, bound to loopback only; if the port is already taken this throws and
            // is logged below.
            server = new ServerSocket(PORT, 10, InetAddress.getLoopbackAddress());
            Thread thread = new Thread(this, "ViewServer");
            // Daemon, so the endless accept loop does not keep the process alive.
            thread.setDaemon(true);
            thread.start();
        } catch (IOException e) {
            Log.w("ViewServer", "cannot listen on port " + PORT, e);
        }
    }

    public synchronized void addWindow(Activity activity) {
        windows.put(activity.getWindow().getDecorView(), activity.getComponentName().getClassName());
    }

    public synchronized void removeWindow(Activity activity) {
        View window = activity.getWindow().getDecorView();
        windows.remove(window);
        // Cleared so GET_FOCUS answers nothing instead of naming a window that has gone.
        if (focusedWindow == window) {
            focusedWindow = null;
        }
    }

    public synchronized void setFocusedWindow(Activity activity) {
        focusedWindow = activity.getWindow().getDecorView();
    }

    /**
     * Returns "" for an unknown command, for a null command (equalsIgnoreCase of null is false)
     * and for GET_FOCUS with no focused window.
     */
    private synchronized String describe(String command) {
        StringBuilder out = new StringBuilder();
        if ("LIST".equalsIgnoreCase(command)) {
            for (Map.Entry<View, String> window : windows.entrySet()) {
                out.append(line(window.getKey(), window.getValue()));
            }
            out.append("DONE.\n");
        } else if ("GET_FOCUS".equalsIgnoreCase(command) && focusedWindow != null) {
            out.append(line(focusedWindow, windows.get(focusedWindow)));
        }
        return out.toString();
    }

    private static String line(View window, String name) {
        // Id is the identity hash in hex, for example 1b6d3586, followed by the name.
        return Integer.toHexString(System.identityHashCode(window)) + " " + name + "\n";
    }

    @Override
    public void run() {
        while (true) {
            // Clients are served one at a time; closing the socket at the end of the try marks the
            // end of the reply.
            try (Socket client = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8"));
                Writer out = new OutputStreamWriter(client.getOutputStream(), "UTF-8");
                // readLine gives null if the client closes without a line, and that yields an
                // empty reply.
                out.write(describe(in.readLine()));
                out.flush();
            } catch (IOException e) {
                Log.w("ViewServer", "client failed", e);
            }
        }
    }
}
