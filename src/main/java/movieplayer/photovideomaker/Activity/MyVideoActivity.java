/*
 * Shows the .mp4 files found in the app's video folder on external storage as a two-column grid.
 * onCreate makes sure the folder exists, lists it, wraps each matching path in a MyVideoDataList
 * and hands the list to MyVideoAdapter. The toolbar's up arrow and the back button both lead to
 * StartingActivity.
 */
package movieplayer.photovideomaker.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import movieplayer.photovideomaker.Extra.StartingActivity;
import movieplayer.photovideomaker.R;
import movieplayer.photovideomaker.utils.Utils;
import movieplayer.photovideomaker.adapter.MyVideoAdapter;
import movieplayer.photovideomaker.gettersetter.MyVideoDataList;

public class MyVideoActivity extends AppCompatActivity {


    /**
     * Reused as a temporary variable; a new instance is created for each video, so list entries
     * are distinct objects.
     */
    private MyVideoDataList myVideoDataList;
    private ArrayList<MyVideoDataList> my_video_arrayList=new ArrayList<>();
    private RecyclerView recyclerView;
    private MyVideoAdapter myVideoAdapter;
    private RecyclerView.LayoutManager layoutManager;
    public static String path;

    private Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_video);

        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows the up arrow, which onOptionsItemSelected sends to onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        recyclerView = (RecyclerView) findViewById(R.id.rvImages);
        layoutManager= new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        // The folder is created when missing; a failure only shows a toast, and the folder is then
        // listed anyway: a folder that cannot be listed counts as empty.
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory().getPath() + "/" + Utils.AppFolder + "/" + Utils.VideoFolder);



        if (!mediaStorageDir.exists()) {
            boolean success = mediaStorageDir.mkdirs();
            if (!success) {
                Toast.makeText(this, "Folder is not created,,Please try again!!!", Toast.LENGTH_SHORT).show();
            }
        }

        File[] files = mediaStorageDir.listFiles();
        int count = files == null ? 0 : files.length;

        if(count>0) {


            for (int i = 0; i < count; i++) {
                String path = files[i].getAbsolutePath();
                // Splitting on a literal dot makes the last piece the extension; for example
                // "/…/Trip(2).mp4" gives "mp4". A name without a dot is checked as a whole.
                String[] filename = path.split("\\.");

                // contains rather than equals also accepts extensions such as "mp4a".
                if (filename[filename.length - 1].contains("mp4")) {
                    myVideoDataList =new MyVideoDataList();
                    myVideoDataList.setPath(path);

                    my_video_arrayList.add(myVideoDataList);
                }
            }

                myVideoAdapter= new MyVideoAdapter( my_video_arrayList, this);
                // The linear layout set earlier is replaced by a two-column grid only when the
                // folder has entries. Otherwise no adapter is set and only the toast appears.
                recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(),2));
                recyclerView.setAdapter(myVideoAdapter);


            }else{
            Toast.makeText(this,"Data Not Found!!!",Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_my_video, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Intent i=new Intent(MyVideoActivity.this,StartingActivity.class);
        startActivity(i);
    }
}
