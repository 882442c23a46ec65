/*
 * The listening socket is bound in the constructor and read by a single daemon thread. That thread
 * handles connections one at a time: it reads the request, writes the fixed bytes and closes the
 * socket. close() makes accept throw, and that exception ends the loop quietly.
 */
package com.selritra.ia.customcode.actions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/** A server on localhost that answers every request with the same raw HTTP/1.0 response. */
class FixedResponseServer implements AutoCloseable
{
    private final ServerSocket serverSocket;

    /**
     * Port 0 picks a free port, which port() reads back.
     */
    FixedResponseServer(int port, String response) throws IOException
    {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> {
            try
            {
                while (true)
                {
                    try (Socket socket = serverSocket.accept())
                    {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
                        String line;
                        // Reads up to the blank line that ends the request headers, or to end of
                        // stream, so the answer follows the whole request.
                        while ((line = reader.readLine()) != null && !line.isEmpty())
                        {
                        }
                        socket.getOutputStream().write(response.getBytes("UTF-8"));
                    }
                }
            }
            catch (IOException closed)
            {
            }
        });
        // Daemon status keeps a server that was never closed from holding the test JVM open.
        thread.setDaemon(true);
        thread.start();
    }

    int port()
    {
        return serverSocket.getLocalPort();
    }

    public void close() throws IOException
    {
        serverSocket.close();
    }
}
