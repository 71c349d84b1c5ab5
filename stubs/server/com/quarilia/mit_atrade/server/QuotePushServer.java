package com.quarilia.mit_atrade.server;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the quote push server (R.array.ts_server), run by MisServer: TCP on 127.0.0.1. Each line a client
 * sends is its subscription ("" = every ware, a WAREID = that ware). Frames go out as
 * commons/socket/service/BackService reads them: 1 ignored character, the payload's byte length in 4 digits, the
 * UTF-8 payload (a JSON array of quotes), 1 trailing byte. On connect comes the 31-byte status the client skips.
 */
final class QuotePushServer implements Runnable {

    private static final String CONNECTED = "{\"STATE\":\"0\",\"MSG\":\"CONNECTED\"}";

    private final ServerSocket server;

    private final List<Socket> clients = new CopyOnWriteArrayList<Socket>();

    private final Map<Socket, String> subscriptions = new ConcurrentHashMap<Socket, String>();

    QuotePushServer(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(this, "quote-push");
        accept.setDaemon(true);
        accept.start();
    }

    int port() {
        return server.getLocalPort();
    }

    @Override
    public void run() {
        while (!server.isClosed()) {
            try {
                final Socket client = server.accept();
                clients.add(client);
                send(client, CONNECTED);
                Thread reader = new Thread(() -> read(client), "quote-push-client");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException closed) {
                // the server socket was closed
            }
        }
    }

    private void read(Socket client) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8"));
            for (String line; (line = in.readLine()) != null; ) {
                subscriptions.put(client, line.trim());
            }
        } catch (IOException gone) {
            // the client went away
        }
        drop(client);
    }

    /** Sends a ware's quote (a JSON object) to the clients subscribed to every ware or to this one. */
    void push(String wareId, String quote) {
        for (Map.Entry<Socket, String> subscription : subscriptions.entrySet()) {
            if (subscription.getValue().isEmpty() || subscription.getValue().equals(wareId)) {
                send(subscription.getKey(), "[" + quote + "]");
            }
        }
    }

    private void send(Socket client, String payload) {
        try {
            byte[] body = payload.getBytes("UTF-8");
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            frame.write(String.format("#%04d", body.length).getBytes("US-ASCII"));
            frame.write(body);
            frame.write('\n');
            synchronized (client) {
                OutputStream out = client.getOutputStream();
                out.write(frame.toByteArray());
                out.flush();
            }
        } catch (IOException gone) {
            drop(client);
        }
    }

    private void drop(Socket client) {
        clients.remove(client);
        subscriptions.remove(client);
        try {
            client.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    void close() throws IOException {
        server.close();
        for (Socket client : clients) {
            drop(client);
        }
    }
}
