/*
 * Collects a title, description, category and local video path, checks them, and hands one
 * VideoFeed to VideoTrimmerActivity. onCreate wires the views, seeds the spinner with a
 * placeholder at index 0 and starts an asynchronous Firestore read that appends active categories,
 * ordered by sequence number, to the same list. The path comes either from a static field on
 * MainActivity, which is used once and then cleared, or from a system picker opened once both
 * storage permissions are granted; onActivityResult turns the returned URI into a file path.
 * Spinner selection and the upload click both write into the single uploadVideoDetails instance
 * that is passed on.
 */
package jalvirio.videostatus;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import jalvirio.videostatus.modal.Category;
import jalvirio.videostatus.modal.VideoFeed;
import jalvirio.videostatus.utils.AppConstant;
import jalvirio.videostatus.utils.FilePath;

import java.util.ArrayList;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class VideoUploadActivity extends AppCompatActivity {
    Button btnBrowse, btnUplopad;
    EditText edtTitle, edtDescription, edtFilePath;
    Spinner categorySpinner;
    /**
     * Request code that links the picker launch to its result in onActivityResult.
     */
    private static final int FILE_SELECT_CODE = 101;
    /**
     * File path of the chosen video; it stays empty until the shared URI or the picker sets it,
     * and it is the value stored as the video URL.
     */
    String path = "";
    Context context;
    /**
     * Backing list for the spinner; index 0 is always the placeholder and fetched categories are
     * appended after it, so spinner positions match list indexes.
     */
    ArrayList<Category> categoryArrayList;
    ArrayAdapter<Category> spinnerAdapter;
    /**
     * Created once per activity and filled in stages: category fields when a category is selected,
     * then title, description and path on upload.
     */
    VideoFeed uploadVideoDetails;
    TextView readFAQs, readPrivacy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_upload);
        context = this;
        edtTitle = findViewById(R.id.edtTitle);
        edtDescription = findViewById(R.id.edtDescription);
        edtFilePath = findViewById(R.id.edtFilePath);
        // A non-empty shared URI pre-fills both the field and path; clearing it afterwards means
        // it is used once and a later launch starts empty.
        if (!MainActivity.OPEN_ACTION_URI.equalsIgnoreCase("")) {
            edtFilePath.setText(MainActivity.OPEN_ACTION_URI);
            path = MainActivity.OPEN_ACTION_URI;
            MainActivity.OPEN_ACTION_URI = "";
        }
        btnBrowse = findViewById(R.id.btnBrowse);
        btnUplopad = findViewById(R.id.btnUpload);
        categorySpinner = findViewById(R.id.listCategory);
        categorySpinner.setPrompt("Select Category : ");
        // getCategory only starts the read; its callback uses categoryArrayList and
        // spinnerAdapter, which are assigned further down. Firestore delivers the callback on the
        // main thread, so it can only run after onCreate returns.
        getCategory();
        readFAQs = findViewById(R.id.readFAQs);
        readPrivacy = findViewById(R.id.readPrivacy);
        uploadVideoDetails = new VideoFeed();
        readFAQs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstant.FAQS_URL));
                startActivity(intent);

            }
        });
        readPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstant.PRIVACY_URL));
                startActivity(intent);

            }
        });

        btnBrowse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without both storage permissions the picker is not opened; the answer to the
                // request arrives in onRequestPermissionsResult, which opens the picker on grant.
                if (!checkPermission()) {
                    ActivityCompat.requestPermissions(VideoUploadActivity.this,
                            new String[]{WRITE_EXTERNAL_STORAGE,
                                    READ_EXTERNAL_STORAGE
                            }, 1);

                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("video/*");
                    startActivityForResult(intent, FILE_SELECT_CODE);
                }

            }
        });
        btnUplopad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 0 is the placeholder, so it counts as no category chosen. The checks
                // run in order and only the first failing one is reported.
                if (categorySpinner.getSelectedItemPosition() == 0) {
                    categorySpinner.requestFocus();
                    Toast.makeText(getApplicationContext(), "Please select category", Toast.LENGTH_SHORT).show();

                }
                else if (edtTitle.getText().toString().length() <= 0) {
                    edtTitle.setError("Enter Title");
                    edtTitle.requestFocus();
                } else if (edtFilePath.getText().toString().length() <= 0) {
                    edtFilePath.setError("Select File");
                    edtFilePath.requestFocus();
                } else {

                    uploadVideoDetails.setTitle(edtTitle.getText().toString());
                    uploadVideoDetails.setDescription(edtDescription.getText().toString());
                    // path, not the field text, is what gets stored as the video URL.
                    uploadVideoDetails.setVideoUrl(path);
                    Intent intent = new Intent(getApplicationContext(), VideoTrimmerActivity.class);
                    intent.putExtra("video_data", uploadVideoDetails);
                    startActivity(intent);
                    // Finishing removes this form from the back stack, so leaving the trimmer does
                    // not return here.
                    finish();
                }
            }
        });
        categoryArrayList = new ArrayList<>();
        Category category = new Category();
        category.setCateName("Select Category");
        categoryArrayList.add(category);
        spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, categoryArrayList);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categorySpinner.setAdapter(spinnerAdapter);
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Choosing the placeholder leaves any category picked earlier in
                // uploadVideoDetails unchanged.
                if (i == 0)
                    return;
                uploadVideoDetails.setCategoryName(categoryArrayList.get(i).getCateName());
                uploadVideoDetails.setCategoryId(categoryArrayList.get(i).getCateId());
                // Sub-category id and name are fixed to the same values for every category.
                uploadVideoDetails.setSubCategoryId("1");
                uploadVideoDetails.setSubCategoryName("Sub");
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * True only when both write and read storage permissions are granted.
     */
    private boolean checkPermission() {
        return ContextCompat.checkSelfPermission(context, WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private void getCategory() {
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        // Only documents whose status field is true, sorted ascending by the sequence-number
        // field.
        Query query = db.collection("category").whereEqualTo("status", true)
                .orderBy(AppConstant.VideoFeed.SEQ_NO, Query.Direction.ASCENDING);
        query.get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {

                            for (QueryDocumentSnapshot document : task.getResult()) {
                                Category category = document.toObject(Category.class);
                                // The document id becomes the category id, which is what a
                                // selection stores as categoryId.
                                category.setCateId(document.getId());
                                categoryArrayList.add(category);
                            }
                            // The list always holds at least the placeholder, so the adapter is
                            // refreshed on every successful read, even one that returns no
                            // documents.
                            if (categoryArrayList != null && categoryArrayList.size() > 0) {
                                spinnerAdapter.notifyDataSetChanged();
                            }

                        } else {
                            // On failure the spinner keeps only the placeholder, so the category
                            // check on upload cannot pass.
                            Log.d("GET Category", "no Result" + task.getException());
                        }
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Two results are checked because the request asks for write and then read, in that order.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("video/*");
            startActivityForResult(intent, FILE_SELECT_CODE);

        } else {
            // On denial nothing opens; pressing Browse again asks for the permissions again.
            Toast.makeText(context, getResources().getString(R.string.storage_permission_denied), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILE_SELECT_CODE) {
            switch (requestCode) {

                case FILE_SELECT_CODE:
                    // A result without an intent carries no URI, so the user is asked to pick
                    // again and path is left as it was.
                    if (data == null) {
                        Toast.makeText(getApplication(), "Please select file!!!", Toast.LENGTH_LONG).show();
                        return;
                    }

                    try {
                        Uri selectedImageUri = data.getData();

                        // FilePath.getPath is tried first; a null result falls through to a
                        // content resolver query for the media data column.
                        path = FilePath.getPath(VideoUploadActivity.this, data.getData());

                        if (path == null) {

                            // Fall back to the media store's data column
                            String projection[] = {MediaStore.Images.Media.DATA};
                            Cursor cursor = getContentResolver().query(selectedImageUri, projection, null, null, null);
                            if (cursor != null) {
                                try {
                                    // An empty cursor or a missing column makes getString throw,
                                    // and the outer catch turns that into an error on the field.
                                    cursor.moveToFirst();
                                    path = cursor.getString(cursor.getColumnIndex(projection[0]));
                                } finally {
                                    cursor.close();
                                }
                            } else {
                                // With no cursor the path becomes empty, so the field is cleared
                                // and the upload check will ask for a file.
                                path = "";
                            }
                        }

                        edtFilePath.setText(path.toString());

                    } catch (Exception e) {
                        e.printStackTrace();
                        // The field is emptied and shows the error, so the upload check asks for a
                        // file again.
                        edtFilePath.setText("");
                        // The exception message is shown as the field's error text.
                        edtFilePath.setError(e.getMessage());
                    }


                    break;
            }
        }
    }

}
