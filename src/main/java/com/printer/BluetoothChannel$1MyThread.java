package com.printer;

import android.util.Log;

import java.io.DataInputStream;

class BluetoothChannel$1MyThread extends Thread {
    final BluetoothChannel channel;

    BluetoothChannel$1MyThread(BluetoothChannel bluetoothChannel) {
        super();
        channel = bluetoothChannel;
    }

    @Override
    public void run() {
        try {
            channel.inputStream = new DataInputStream(channel.socket.getInputStream());
            channel.bytesRead = channel.inputStream.read(channel.readBuffer);
        } catch (Exception e1) {
            try {
                Log.d("Exception", ":::::" + e1.getMessage());
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }
}
