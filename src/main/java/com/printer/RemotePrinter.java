package com.printer;

import android.graphics.Bitmap;

public class RemotePrinter {

    /**
     * Static, so it is shared by every instance; selectTransport writes it, so a type detected in
     * open() becomes the type later constructors use.
     */
    private static VAR.PrinterType printerType = VAR.PrinterType.PT_THERMAL;
    private PrinterConnection transport = null;
    private VAR.TransType transType = VAR.TransType.TRANS_WIFI; //连接类型
    private String address = "192.168.43.250:9100";  //打印机IP地址

    // Object

    public RemotePrinter(){
        // The transport is still null here, so selectTransport always creates a new transport of
        // the current shared type.
        selectTransport(printerType);
    }

    /**
     * The fields must be assigned before selectTransport, which builds the transport from them.
     */
    public RemotePrinter( VAR.TransType transType,String address){
        this.transType = transType;
        this.address = address;
        selectTransport(printerType);
    }

    // Static Functions

    /** To encode a bitmap into a raw data buffer.
     * @param printerType Printer type to encode the bitmap.
     *                    PT_DOT24 : A 24-dot printer.
     *                    PT_DOT9 : A 9-dot printer.
     *                    PT_THERMAL : A thermal printer.
     * @param image The image data to be encoded.
     * @return Return the result data.
     **/
    public static byte[] ConvertImage(VAR.PrinterType printerType, Bitmap image){
        // The fixed Wi-Fi type and address are never connected to, because connect() is not
        // called; the instance is used only for its encoder.
        PrinterConnection instance = null;
        switch(printerType){
            case PT_DOT24:
                instance = new BitmapPrinter(VAR.TransType.TRANS_WIFI,
                        "192.168.43.250:9100");
                break;
            case PT_DOT9:
                instance = new RasterImagePrinter(VAR.TransType.TRANS_WIFI,
                        "192.168.43.250:9100");
                break;
            case PT_THERMAL:
                instance = new ThermalTransport(VAR.TransType.TRANS_WIFI,
                        "192.168.43.250:9100");
                break;
        }
        // Null when printerType matches none of the cases.
        if( instance == null ) return null;
        return instance.encodeBitmap(image);
    }

    /** To encode a bitmap file into a raw data buffer.
     * @param printerType Printer type to encode the bitmap.
     *                    PT_DOT24 : A 24-dot printer.
     *                    PT_DOT9 : A 9-dot printer.
     *                    PT_THERMAL : A thermal printer.
     * @param imageFile The image file's path to be encoded.
     * @return Return the result data.
     **/
    public static byte[] ConvertImage(VAR.PrinterType printerType, String imageFile){
        PrinterConnection instance = null;
        switch(printerType){
            case PT_DOT24:
                instance = new BitmapPrinter(VAR.TransType.TRANS_WIFI,
                        "192.168.43.250:9100");
                break;
            case PT_DOT9:
                instance = new RasterImagePrinter(VAR.TransType.TRANS_WIFI,
                        "192.168.43.250:9100");
                break;
            case PT_THERMAL:
                instance = new ThermalTransport(VAR.TransType.TRANS_WIFI,
                        "192.168.43.250:9100");
                break;
        }
        if( instance == null ) return null;
        return instance.encodeBitmapFile(imageFile);
    }

    /** Set the address used when a transport is created.
     * @param btAddress The transport address.
     **/
    public void SettransAddr(String btAddress){
        // The current transport is not recreated; only transports created later by selectTransport
        // get the new address.
        address = btAddress;
    }

    /** Send a command to the printer.
     * @param command The command data to be sent.
     * @return Return the transmit result.
     **/
    public int setBtAddrToPrinter(byte[] command){
        return transport.sendCommand(command);
    }

    /** Close this printer connection.
     * @return Return the operation result.
     **/
    public boolean close(){
        return this.transport.disconnect();
    }

    /** Convert an image in Bitmap form to byte array.
     * @param image The image in Bitmap form.
     * @return Return the converted result.
     **/
    public byte[] convertImage(Bitmap image){
        return transport.encodeBitmap(image);
    }

    /** To encode a bitmap file into a raw data buffer.
     * @param imageFile The image file to be converted.
     * @return Return the converted result.
     **/
    public byte[] convertImage(String imageFile){
        return transport.encodeBitmapFile(imageFile);
    }

    // helper function
    private void resetTransport(){
        transport = null;
    }

    private PrinterConnection createTransport(VAR.PrinterType printerType){
        PrinterConnection instance = null;
        switch(printerType){
            case PT_DOT24:
                instance = new BitmapPrinter(this.transType,this.address);
                break;
            case PT_DOT9:
                instance = new RasterImagePrinter(this.transType,this.address);
                break;
            case PT_THERMAL:
                instance = new ThermalTransport(this.transType,this.address);
                break;
        }

        return instance;
    }

    private boolean selectTransport(VAR.PrinterType printerType){
        boolean selected = true;
        // The type is recorded before the switch, so it changes even when false is returned.
        this.printerType = printerType;

        switch( printerType ){
            case PT_DOT24:
                if( !(transport instanceof BitmapPrinter) ){
                    // resetTransport only drops the reference; the old transport is not
                    // disconnected here.
                    if( transport != null )
                        resetTransport();
                    transport = new BitmapPrinter(this.transType,this.address);
                }
                break;
            case PT_DOT9:
                if( !(transport instanceof RasterImagePrinter) ){
                    if( transport != null )
                        resetTransport();
                    transport = new RasterImagePrinter(this.transType,this.address);
                }else{
                    // an already selected 9-dot transport is reported as not selected
                    selected = false;
                }
                break;
            case PT_THERMAL:
                if( !(transport instanceof ThermalTransport) ){
                    if( transport != null )
                        resetTransport();
                    transport = new ThermalTransport(this.transType,this.address);
                }
                break;
            default:
                selected = false;
                break;
        }

        return selected;
    }

    // override functions
    @Override
    protected void finalize() throws Throwable{
        resetTransport();
        super.finalize();
    }

    /** Obtain the last error code in this printer class.
     * @return Return the error code.
     **/
    public int getLastErrorCode(){
        return PrinterErrors.getLastError();
    }

    /** Check the printer connection.
     * @return Return the connect status.  true for connected, false for disconnected.
     **/
    public boolean isConnected(){
        return transport.isConnected();
    }

    /** Create a printer connection.
     * @return Return the connection result.  true for succeeded, false for failed.
     **/
    public boolean open(){
        boolean connected = transport.connect();
        // BitmapEncoder.initialized is static, so once it is true, open() on any instance skips
        // the protocol check.
        if( !BitmapEncoder.initialized ){
            BitmapEncoder.initialized = transport.isYearBefore2014();
        }

        if( connected && !BitmapEncoder.initialized ){
            // The result is used as an index into VAR.PrinterType.values(), so 0 to 2 must match
            // the enum's declaration order. Outside that range, ERROR_UNKNOWN is set and the current
            // transport is kept.
            int protocol = transport.verifyLink();
            if( protocol < 0 || protocol > 2 ){
                PrinterErrors.setLastError(PrinterErrors.ERROR_UNKNOWN);
            }else{
                PrinterConnection checked = transport;
                // An already selected 9-dot transport returns false, so initialized stays false
                // and the check runs again on the next open().
                BitmapEncoder.initialized = selectTransport(VAR.PrinterType.values()[protocol]);
                // a newly selected transport takes over the checked transport's link
                if( transport != checked ){
                    checked.disconnect();
                    connected = transport.connect();
                }
            }
        }

        // Reports only the connect result; a failed protocol check does not make this false.
        return connected;
    }

    /** Receive data from the printer.
     * @param data The buffer to store receive data.
     * @return Return the receive result.
     **/
    public int recvData(byte[] data){
        return transport.receive(data);
    }

    /** Send data to the printer.
     * @param data The data to be sent.
     * @return Return the send result.
     **/
    public int sendData(byte[] data){
        return transport.send(data);
    }

}
