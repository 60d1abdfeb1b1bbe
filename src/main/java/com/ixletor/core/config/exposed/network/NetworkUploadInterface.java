/*
 * Abstract upload source: subclasses report the total byte count and hand out data in chunks, and
 * can use splitByteArray to cut a byte array into those chunks.
 */
package com.ixletor.core.config.exposed.network;

import java.util.ArrayList;

public abstract class NetworkUploadInterface {

    public abstract long getTotalSize();
    public abstract byte[] getDataChunk(final int anyChunkSize);

    protected ArrayList<byte[]> splitByteArray(final byte[] anyBytes, final int anyChunkSize){
        ArrayList<byte[]> chunks = new ArrayList<byte[]>();
        int thisChunkSize = anyChunkSize;
        try {
            // Runs ceil(length/size) times; for 10 bytes and size 4 this gives three chunks of 4,
            // 4 and 2, the short last one sized when i == 10/4 == 2.
            for(int i = 0; i < ((anyBytes.length/anyChunkSize)+((anyBytes.length%anyChunkSize) == 0 ? 0 : 1)); i++){
                if(i == (anyBytes.length/anyChunkSize)){
                    thisChunkSize = ((anyBytes.length)-(i*anyChunkSize)); //last chunk may not be equal to --anyChunkSize
                }
                byte buffer[] = new byte[thisChunkSize];
                System.arraycopy( anyBytes, i*anyChunkSize , buffer, 0, thisChunkSize );
                chunks.add(buffer);
            }
        }catch(Exception e){
            // A zero chunk size or a null array ends up here, and whatever chunks were built so
            // far are returned.
            e.printStackTrace();
        }
        return chunks;
    }

}
