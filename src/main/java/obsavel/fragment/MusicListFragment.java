/*
 * Queries MediaStore for the phone's audio tracks, ordered by title, and hands the open cursor to
 * AudioListAdapter, which reads its rows. The cursor is kept in a field so onDestroyView can close
 * it when the view goes; each new view runs a new query.
 */
package obsavel.fragment;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import obsavel.adapter.AudioListAdapter;
import obsavel.movieeditor.videomaker.R;

/**
 * Page of AudioSelectActivity that lists the phone's tracks (MediaStore.Audio) by title through
 * AudioListAdapter.
 */
public class MusicListFragment extends Fragment {

    Context mContext;
    /**
     * Owned by this fragment rather than the adapter: it is opened in onCreateView and closed in
     * onDestroyView.
     */
    Cursor cursor;

    public MusicListFragment(Context context) {
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_music_list, container, false);

        // AudioListAdapter reads column 2 as the track name, so the title must come third.
        String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.TITLE};
        cursor = mContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Audio.Media.TITLE);

        RecyclerView rvMusicList = (RecyclerView) view.findViewById(R.id.rv_music_list);
        rvMusicList.setLayoutManager(new LinearLayoutManager(mContext));
        rvMusicList.setAdapter(new AudioListAdapter(mContext, cursor));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // ContentResolver.query can return null, for example when the provider cannot be reached,
        // so closing is guarded.
        if (cursor != null) {
            cursor.close();
        }
    }
}
