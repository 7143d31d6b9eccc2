package com.zenvelia.samyata.samyataproduction.profiles;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.deliverymethods.DelivaryMethods;
import com.zenvelia.samyata.samyataproduction.deyaPay.SuccessPage;
import com.zenvelia.samyata.samyataproduction.reviews_model.Global;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.UploadTask;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Edits the signed-in user's profile, UserProfile/{uid}: name, email, mobile number, the address picked on the map
 * through AddressSelector (which starts a new Profile with it) and the photo. A user with no FirstName yet is sent to
 * CreateProfile. After saving, Global's code says where to go: "MAPS" on to DelivaryMethods, "summary" back to
 * SuccessPage, anything else ("NOTMAPS") to ViewProfile.
 */
public class Profile extends AppCompatActivity {

    private static final int PICK_IMAGE = 2;
    EditText fname, lname, email, mobile, street, city, state, statecode, country, zipcode;
    CircleImageView profile_image;
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    String user_id;

    /**
     * The Flag AddressSelector gets; with none it brings the picked address back to Profile.
     */
    String selectorFlag() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        setTitle("Edit Profile");
        fname = (EditText) findViewById(R.id.fname);
        lname = (EditText) findViewById(R.id.lname);
        email = (EditText) findViewById(R.id.email);
        mobile = (EditText) findViewById(R.id.mobile);
        street = (EditText) findViewById(R.id.street);
        city = (EditText) findViewById(R.id.city);
        state = (EditText) findViewById(R.id.state);
        statecode = (EditText) findViewById(R.id.statecode);
        country = (EditText) findViewById(R.id.country);
        zipcode = (EditText) findViewById(R.id.zipcode);
        profile_image = (CircleImageView) findViewById(R.id.profile_image);
        user_id = FirebaseAuth.getInstance().getUid();

        db.collection("UserProfile").document(user_id).get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        DocumentSnapshot document = task.getResult();
                        if (selectorFlag() == null && document.getString("FirstName") == null) {
                            Intent intent = new Intent(Profile.this, CreateProfile.class);
                            intent.putExtras(getIntent());
                            startActivity(intent);
                            finish();
                            return;
                        }
                        // What AddressSelector brought back wins over the stored values.
                        fname.setText(value("fname", document, "FirstName"));
                        lname.setText(value("lname", document, "LastName"));
                        email.setText(value("email", document, "Email"));
                        mobile.setText(value("mobile", document, "MobileNumber"));
                        street.setText(value("mstreet", document, "StreetAddress"));
                        city.setText(value("mcity", document, "City"));
                        state.setText(value("mstate", document, "State"));
                        country.setText(value("mcountry", document, "Country"));
                        zipcode.setText(value("mpostalcode", document, "ZipCode"));
                        // The stored state code only belongs to the stored state.
                        if (state.getText().toString().equals(document.getString("State"))) {
                            statecode.setText(document.getString("StateCode"));
                        }
                        String image = document.getString("Image");
                        if (image != null) {
                            Picasso.with(Profile.this).load(image).into(profile_image);
                        }
                    }
                });

        profile_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MarshMallowPermission permission = new MarshMallowPermission(Profile.this);
                if (!permission.checkPermissionForExternalStorage()) {
                    permission.requestPermissionForExternalStorage();
                    return;
                }
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE);
            }
        });
        ((Button) findViewById(R.id.pickaddress)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AddressSelector starts a new form with the address and these values, so this one closes.
                Intent intent = new Intent(Profile.this, AddressSelector.class);
                intent.putExtra("Flag", selectorFlag());
                intent.putExtra("fname", fname.getText().toString());
                intent.putExtra("lname", lname.getText().toString());
                intent.putExtra("mobile", mobile.getText().toString());
                intent.putExtra("email", email.getText().toString());
                intent.putExtra("mstreet", street.getText().toString());
                intent.putExtra("mcity", city.getText().toString());
                intent.putExtra("mstate", state.getText().toString());
                intent.putExtra("mpostalcode", zipcode.getText().toString());
                startActivity(intent);
                finish();
            }
        });
        ((Button) findViewById(R.id.save)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * The extra AddressSelector sent, or else the stored field as text (null when neither is there).
     */
    String value(String extra, DocumentSnapshot document, String field) {
        String brought = getIntent().getStringExtra(extra);
        Object stored = document.get(field);
        return brought != null || stored == null ? brought : String.valueOf(stored);
    }

    void save() {
        for (EditText field : new EditText[]{fname, lname, mobile, street, city, state, statecode, country, zipcode}) {
            if (TextUtils.isEmpty(field.getText().toString().trim())) {
                field.setError("Required");
                field.requestFocus();
                return;
            }
        }
        String countrycode = null;
        for (String code : Locale.getISOCountries()) {
            if (new Locale("", code).getDisplayCountry().equalsIgnoreCase(country.getText().toString().trim())) {
                countrycode = code;
            }
        }
        if (countrycode == null) {
            country.setError("Unknown country");
            country.requestFocus();
            return;
        }
        Map<String, Object> user = new HashMap<>();
        user.put("FirstName", fname.getText().toString().trim());
        user.put("LastName", lname.getText().toString().trim());
        user.put("Email", email.getText().toString().trim());
        user.put("MobileNumber", mobile.getText().toString().trim());
        user.put("StreetAddress", street.getText().toString().trim());
        user.put("City", city.getText().toString().trim());
        user.put("State", state.getText().toString().trim());
        user.put("StateCode", statecode.getText().toString().trim().toUpperCase());
        user.put("Country", country.getText().toString().trim());
        user.put("CountryCode", countrycode);
        user.put("ZipCode", zipcode.getText().toString().trim());
        db.collection("UserProfile").document(user_id).set(user, SetOptions.merge())
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (!task.isSuccessful()) {
                            Toast.makeText(Profile.this, "Could not save your profile, please try again", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Toast.makeText(Profile.this, "Profile saved", Toast.LENGTH_SHORT).show();
                        String code = ((Global) getApplication()).getcode();
                        Class<?> next = "MAPS".equals(code) ? DelivaryMethods.class
                                : "summary".equals(code) ? SuccessPage.class : ViewProfile.class;
                        startActivity(new Intent(Profile.this, next));
                        finish();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // The photo is stored at once, so it is kept even when the form goes to the map first.
        FirebaseStorage.getInstance().getReference().child("ProfileImages").child(user_id).putFile(data.getData())
                .addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<UploadTask.TaskSnapshot> task) {
                        if (!task.isSuccessful()) {
                            Toast.makeText(Profile.this, "Could not upload the photo", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        String url = task.getResult().getDownloadUrl().toString();
                        Map<String, Object> photo = new HashMap<>();
                        photo.put("Image", url);
                        db.collection("UserProfile").document(user_id).set(photo, SetOptions.merge());
                        Picasso.with(Profile.this).load(url).into(profile_image);
                    }
                });
    }
}
