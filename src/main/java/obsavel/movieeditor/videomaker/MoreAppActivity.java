/*
 * Shows a list of other apps fetched from a remote JSON endpoint and opens the store page of a
 * tapped entry. onCreate sets up the RecyclerView and, when a network is available, starts
 * GetHomeStaticLeftTask, which clears the shared static list, fetches the endpoint through
 * RestClient and fills the list from the response. The task signals data_handler with message 0,
 * and the handler dismisses the progress dialog and either sets an adapter over the list or shows
 * a toast. The static array_more_app is shared by the task, the handler, the click listener and
 * the adapter, so a tapped row's position indexes the same list the adapter shows.
 */
package obsavel.movieeditor.videomaker;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import obsavel.model.MoreAppClass;
import obsavel.movieeditor.videomaker.utils.RecyclerItemClickListener;
import obsavel.movieeditor.videomaker.utils.RestClient;

public class MoreAppActivity extends AppCompatActivity {

    Context mContext;
    public static MoreAppClass more_app_data;
    ImageView backBtn;
    RecyclerView imgList;
    GetHomeStaticLeftTask get_exit_app_left_task;
    LinearLayoutManager linearLayoutManager;

    /**
     * Endpoint read by the background task; its JSON is read as a "Moreapp" array of objects with
     * "name" and "url" keys.
     */
    public static String exit_app_left_url = "https://apps.example/Home/Image";

    ProgressDialog pd;
    JSONArray jsonResultArrMoreApp,jsonResultArrBG,jsonResultArrTexture,jsonResultArrSticker;

    /**
     * Static, so it outlives any one activity instance; it is cleared at the start of each fetch
     * before new entries are added.
     */
    public static ArrayList<MoreAppClass> array_more_app=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext=this;
        setContentView(R.layout.activity_more_app);

        imgList=(RecyclerView)findViewById(R.id.Work_recycler_view);
        linearLayoutManager=new LinearLayoutManager(this);
        imgList.setLayoutManager(linearLayoutManager);

        // When offline no task runs and no adapter is set, so the list stays blank behind the
        // toast.
        if(isOnline())
        {
            get_exit_app_left_task = new GetHomeStaticLeftTask();
            get_exit_app_left_task.execute();

        }
        else
        {
            Toast.makeText(this,"Please turn on internet conection..",Toast.LENGTH_SHORT).show();
        }

        try {
            imgList.addOnItemTouchListener(new RecyclerItemClickListener(this, imgList, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The entry's "url" value is used as the package id for the store links below.
                    String pkg_name=array_more_app.get(position).app_pkg;
                    try {
                        // The market scheme opens a store app; if no activity can handle it, the
                        // ActivityNotFoundException falls back to the web page for the same id.
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id="+pkg_name)));
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id="+pkg_name)));
                    }
                }
                @Override
                public void onItemLongClick(View view, int position) {
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Returns false when there is no active network: getActiveNetworkInfo then returns null, and
     * the resulting NullPointerException is swallowed by the catch.
     */
    private boolean isOnline() {
        boolean connected = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            connected = cm.getActiveNetworkInfo().isConnectedOrConnecting();
        } catch (Exception e) {

        }
        return connected;
    }
    /**
     * Built during activity construction on the main thread, so handleMessage runs there and may
     * touch views even when the message is sent from the worker thread; only what == 0 is handled.
     */
    public Handler data_handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:


                    // An empty list, whether from no data or a failed fetch, is reported as a
                    // connectivity problem. The progress dialog is dismissed either way.
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                    if (array_more_app.size()>0){

                        // A new adapter is created each time message 0 arrives, always over the
                        // same shared list.
                        MoreAppAdapter moreAppAdapter=new MoreAppAdapter(mContext,array_more_app);
                        imgList.setAdapter(moreAppAdapter);
                    } else {
                        Toast.makeText(MoreAppActivity.this,"Please turn on internet conection..",Toast.LENGTH_SHORT).show();
                    }

            }
        }
    };
    /**
     * Runs the fetch off the main thread; onPreExecute and onPostExecute run on the main thread
     * around doInBackground.
     */
    public class GetHomeStaticLeftTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            try {
                // Kept in the activity's pd field rather than a local so data_handler can dismiss
                // it later.
                pd = new ProgressDialog(MoreAppActivity.this);
                pd.setMessage("Please wait...");
                pd.setCancelable(false);
                pd.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public String doInBackground(String... arg0) {

            // Connectivity is checked again here because it may have changed since onCreate.
            if (isOnline()) {
                try {
                    // Clearing first keeps a repeated fetch from appending duplicates to the
                    // static list.
                    array_more_app.clear();
                    RestClient client = new RestClient(exit_app_left_url);
                    client.execute(0);
                    String response = client.getResponse();
                    client.getResponseCode();

                    JSONObject result = null;
                    try {
                        // On a parse failure result stays null, so the optJSONArray call below
                        // throws into the outer catch and the handler is then reached only through
                        // onPostExecute.
                        result = new JSONObject(response);

                    } catch (Exception je) {
                        Log.e("JSON", je.toString());
                    }
                    // optJSONArray returns null when the key is missing or is not an array, which
                    // skips the loop and leaves the list empty.
                    jsonResultArrMoreApp = result.optJSONArray("Moreapp");
                    if (jsonResultArrMoreApp != null) {
                        for (int i = 0; i < jsonResultArrMoreApp.length(); ++i) {
                            // Each element gets a fresh object, so after the loop the static
                            // more_app_data holds only the last entry.
                            more_app_data=new MoreAppClass();
                            JSONObject jsonObj = jsonResultArrMoreApp.optJSONObject(i);
                            more_app_data.app_name=jsonObj.optString("name");
                            more_app_data.app_pkg=jsonObj.optString("url");
                            array_more_app.add(more_app_data);
                        }
                    }

                    // Sent only after the list is fully filled, so the handler sees the complete
                    // list.
                    data_handler.sendMessage(data_handler.obtainMessage(0));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A toast needs the main thread, so it is posted there from this worker thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MoreAppActivity.this, "Please turn on internet conection..", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            // The returned value is not used; onPostExecute ignores its argument.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs after every doInBackground, including the offline and failure paths, so the
            // handler always gets a chance to dismiss the dialog.
            data_handler.sendMessage(data_handler.obtainMessage(0));
        }
    }


}
