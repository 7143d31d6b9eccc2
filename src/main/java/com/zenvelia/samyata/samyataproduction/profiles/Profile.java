/*
 * Builds on AddressForm: onCreate lays out the form through showForm, then reads UserProfile/{uid}
 * once and either hands the user on to CreateProfile or fills the fields, with extras
 * AddressSelector brought back winning over stored values. save() checks the fields through
 * values(), turns the typed country name into an ISO code, adds Email and CountryCode, and merges
 * everything through store(), which then opens next(). The photo takes its own path: a picked
 * image is uploaded to Storage and its URL is merged into the same document at once, apart from
 * save().
 */
package com.zenvelia.samyata.samyataproduction.profiles;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.deliverymethods.DelivaryMethods;
import com.zenvelia.samyata.samyataproduction.deyaPay.SuccessPage;
import com.zenvelia.samyata.samyataproduction.reviews_model.Global;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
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
public class Profile extends AddressForm {

    /**
     * Request code for the gallery pick; onActivityResult ignores any result that does not carry
     * it.
     */
    private static final int PICK_IMAGE = 2;
    EditText email;
    CircleImageView profile_image;

    /**
     * With no Flag AddressSelector brings the picked address back to Profile.
     */
    @Override
    String selectorFlag() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // showForm has to run first: it sets the content view that the lookups below search and
        // sets user_id, which the query below uses.
        showForm(R.layout.activity_profile, "Edit Profile");
        email = (EditText) findViewById(R.id.email);
        profile_image = (CircleImageView) findViewById(R.id.profile_image);

        // The read is asynchronous, so the fields stay empty until the callback runs.
        db.collection("UserProfile").document(user_id).get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        DocumentSnapshot document = task.getResult();
                        // A null flag is true only for Profile itself, since CreateProfile returns
                        // "7"; so a CreateProfile, which inherits this onCreate, never redirects
                        // to itself, while a plain Profile whose document has no FirstName is
                        // handed on.
                        if (selectorFlag() == null && document.getString("FirstName") == null) {
                            Intent intent = new Intent(Profile.this, CreateProfile.class);
                            // Copies every extra this screen was started with, so an address just
                            // picked on the map reaches CreateProfile's form.
                            intent.putExtras(getIntent());
                            startActivity(intent);
                            finish();
                            return;
                        }
                        // What AddressSelector brought back wins over the stored values.
                        fill(document);
                        // Same rule as fill(): the "email" extra that selectorIntent adds wins
                        // over the stored Email.
                        email.setText(value("email", document, "Email"));
                        String image = document.getString("Image");
                        // The photo is shown only once one has been stored; otherwise the layout's
                        // own image stays.
                        if (image != null) {
                            Picasso.with(Profile.this).load(image).into(profile_image);
                        }
                    }
                });

        profile_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MarshMallowPermission permission = new MarshMallowPermission(Profile.this);
                // When storage access is missing, this tap only asks for it and returns; the
                // gallery opens on a later tap.
                if (!permission.checkPermissionForExternalStorage()) {
                    permission.requestPermissionForExternalStorage();
                    return;
                }
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE);
            }
        });
    }

    @Override
    Intent selectorIntent() {
        // AddressForm's intent carries no email, so it is added here under the key value() reads
        // in onCreate.
        return super.selectorIntent().putExtra("email", email.getText().toString());
    }

    @Override
    void save() {
        // values() has already marked the first empty field, so returning here saves nothing.
        Map<String, Object> user = values();
        if (user == null) {
            return;
        }
        String countrycode = null;
        // Matches the typed name against each ISO code's country name in the device's default
        // language, ignoring case; with no break, the last match wins. For example, "germany" on
        // an English device matches "Germany", giving "DE".
        for (String code : Locale.getISOCountries()) {
            if (new Locale("", code).getDisplayCountry().equalsIgnoreCase(country.getText().toString().trim())) {
                countrycode = code;
            }
        }
        // A name with no match is refused before anything is written.
        if (countrycode == null) {
            country.setError("Unknown country");
            country.requestFocus();
            return;
        }
        // Email is not among the required fields in values(), so it is added here and may be
        // empty.
        user.put("Email", email.getText().toString().trim());
        user.put("CountryCode", countrycode);
        // store() merges, so stored fields missing from this map, such as Image, are kept.
        store(db.collection("UserProfile").document(user_id), user, "Could not save your profile, please try again", "Profile saved");
    }

    /**
     * Global's code says where to go after saving.
     */
    @Override
    Class<?> next() {
        // Casts the application to Global, so this relies on Global being the app's application
        // class.
        String code = ((Global) getApplication()).getcode();
        return "MAPS".equals(code) ? DelivaryMethods.class
                : "summary".equals(code) ? SuccessPage.class : ViewProfile.class;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns quietly on other request codes, on a cancelled pick, or when no image URI came
        // back.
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
                        // Merging writes only Image and leaves the other profile fields untouched.
                        db.collection("UserProfile").document(user_id).set(photo, SetOptions.merge());
                        Picasso.with(Profile.this).load(url).into(profile_image);
                    }
                });
    }
}
