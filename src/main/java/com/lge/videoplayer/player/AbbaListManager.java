/*
 * Tracks a position in an ordered list of media URIs carried in an intent's "abba_media_ids" and
 * "abba_index" extras. It steps that position forward and back without wrapping. It writes the
 * list, the index and the current URI back into another intent, so the position carries over to
 * that intent.
 */
package com.lge.videoplayer.player;

import android.content.Intent;
import android.net.Uri;

import com.lge.videoplayer.util.VLog;

import java.util.ArrayList;

public class AbbaListManager {
    private static final String TAG = "AbbaListManager";
    private int idx;
    private ArrayList<Uri> list = new ArrayList<Uri>();
    public AbbaListManager(Intent in){
        init(in);
    }
    /**
     * Without the ids extra, the list and index are left as they were, so a new instance keeps an
     * empty list and index 0.
     */
    public void init(Intent in){
        if(in.hasExtra("abba_media_ids")){
            this.list = in.getParcelableArrayListExtra("abba_media_ids");
            this.idx = in.getIntExtra("abba_index", 0);
            
            for(Uri uri : list){
                VLog.d(TAG,uri.toString());
            }

        }
    }
    
    public boolean hasList(){
        return this.list.size() > 0;
    }
    public boolean isLast(){
        return this.idx == this.list.size() -1;
    }
    public boolean isFirst(){
        return this.idx == 0;
    }
    
    public Uri next(){
        VLog.d(TAG, "current idx : " + (this.idx+1));
        // Clamps at the last entry: with three items and idx 2, next() stays at 2 and returns the
        // same URI again.
        this.idx = this.idx == this.list.size()-1?this.idx:this.idx+1;
        return this.list.get(this.idx);
    }
    
    public Uri prev(){
        VLog.d(TAG, "current idx : " + (this.idx-1));
        this.idx = this.idx == 0?0:this.idx-1;
        return this.list.get(this.idx);
    }
    
    public Uri get(){
        VLog.d(TAG, "current idx : " + this.idx);
        return this.list.get(this.idx);
    }
    
    public void setIntent(Intent intent, Intent og){
        if(og.hasExtra("abba_media_ids")){
            intent.putParcelableArrayListExtra("abba_media_ids", this.list);
            intent.putExtra("abba_index", this.idx);
            intent.setData(this.get());
            VLog.d(TAG, "idx : " + this.idx);
        }
        
    }

}
