/*
 * Lets the user pick a place on a map and passes its address on to a screen chosen by the integer
 * "Flag" extra. onCreate copies the caller's name, contact details, address id and any earlier
 * address values from the intent into fields, launches the place picker at once, and asks for fine
 * location permission. onActivityResult reverse-geocodes the picked coordinates into city, state,
 * country and postal code, then starts the target screen with those fields and finishes.
 * Cancelling the picker or pressing back also starts a target chosen from the same flag, carrying
 * the values that came in.
 */
package com.zenvelia.samyata.samyataproduction.profiles;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.deliverymethods.emptyshipment;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class AddressSelector extends AppCompatActivity {

    /**
     * Defaults of "" mean an absent extra is forwarded as an empty string rather than null; name
     * has no default and holds the street or place name, which is sent as "mstreet".
     */
    String name,city="",state="",country="",postalCode="",street="",fnamee="",lnamee="",mobilee="",addid="",ename="";
    private static final int PLACE_PICKER_REQUEST = 1;
    /**
     * Routing key: 7, 20, 21, 30 and 210 select specific screens, and any other value goes to
     * Profile, including the default 0 when the extra is missing.
     */
    int flag;
    Geocoder geocoder;
    /**
     * Request code for the location permission prompt, matched in onRequestPermissionsResult.
     */
    private static final int FINE_LOCATION = 100;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_selector);
        geocoder = new Geocoder(this, Locale.getDefault());

        // The flag travels as a string and is parsed here; each extra below overwrites its field
        // only when it is present.
        String flag1=getIntent().getStringExtra("Flag");
        if(flag1!=null){
            flag= Integer.parseInt(flag1);
        }
        String firstname=getIntent().getStringExtra("fname");
        if(firstname!=null){
            fnamee=firstname;
        }
        String lastname=getIntent().getStringExtra("lname");
        if(lastname!=null){
            lnamee=lastname;
        }
        String mobile=getIntent().getStringExtra("mobile");
        if(mobile!=null){
            mobilee=mobile;
        }
        String email=getIntent().getStringExtra("email");
        if(email!=null){
            ename=email;
            Log.e("address selector2222",ename);
        }
        String Addressid=getIntent().getStringExtra("AddressId");
        if(Addressid!=null){
            addid=Addressid;
        }
        String mstate=getIntent().getStringExtra("mstate");
        if(mstate!=null){
            state=mstate;
        }

        // The incoming street is stored in name because name is what every outgoing intent sends
        // as "mstreet".
        String mstreet=getIntent().getStringExtra("mstreet");
        if(mstreet!=null){
            name=mstreet;
        }
        String mcity=getIntent().getStringExtra("mcity");
        if(mcity!=null){
            city=mcity;
        }
        String mpostalcode=getIntent().getStringExtra("mpostalcode");
        if(mpostalcode!=null){
            postalCode=mpostalcode;
        }

        // The picker starts before the permission request, so both can be pending when the
        // activity first appears.
        PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();

        try {
            startActivityForResult(builder.build(AddressSelector.this), PLACE_PICKER_REQUEST);
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }

        requestPermission();
    }

    private void requestPermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {    //doesn't have permission
            // Below Android M, permissions are granted at install time, so the runtime request is
            // made only on M and later.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, FINE_LOCATION);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Denying the location prompt ends the activity with a toast and starts no target screen.
        if (requestCode == FINE_LOCATION && grantResults[0] != PackageManager.PERMISSION_GRANTED){
            Toast.makeText(getApplicationContext(),"This app requires location permissions to detect your location!",Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // RESULT_OK means a place was picked; a place without an address or coordinates is skipped
        // and the activity stays open.
        if (resultCode == RESULT_OK && !data.equals(null)) {
            Place place = PlacePicker.getPlace(this, data);
            if (place.getAddress() != null && place.getLatLng()!=null) {

                String strLat = place.getLatLng().latitude+"", strLong = place.getLatLng().longitude+"";

                double dblLat = Double.parseDouble(strLat), dblLon = Double.parseDouble(strLong);
                Geocoder geocoder=new Geocoder(this, Locale.getDefault());
                List<Address> addresses = null;
                try {
                    // Asks for at most one address; an IOException is printed and leaves addresses
                    // null, which leads to the toast branch below.
                    addresses = geocoder.getFromLocation(dblLat,dblLon,1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (addresses != null && !addresses.isEmpty()) {

                    // Values come from the first match only; each getter may return null, and a
                    // null is forwarded as it is.
                    name= (String) place.getName();
                    Log.e("addressss",""+addresses);
                    city = addresses.get(0).getLocality();
                    state=   addresses.get(0).getAdminArea();
                    country =  addresses.get(0).getCountryName();
                    postalCode =  addresses.get(0).getPostalCode();
                    street= addresses.get(0).getSubLocality();
                }
                else{
                    // After this toast the routing below still runs and forwards whatever the
                    // fields already held from the intent.
                    Toast.makeText(AddressSelector.this, "selected address is empty,please select another address",Toast.LENGTH_SHORT).show();
                }



                // Flag 7 sends the address to CreateProfile without the email; each target
                // receives a different set of extras.
                if (flag==7){
                    Intent intent = new Intent(this, CreateProfile.class);
                    intent.putExtra("mcity", city);
                    intent.putExtra("mstate", state);
                    intent.putExtra("mcountry", country);
                    intent.putExtra("mstreet", name);
                    intent.putExtra("mpostalcode", postalCode);
                    intent.putExtra("fname",fnamee);
                    intent.putExtra("lname",lnamee);
                    intent.putExtra("mobile",mobilee);
                    startActivity(intent);
                    finish();
                }
                else if (flag==20){
                    // Flags 20 and 21 both open Addressbook; 21 also forwards AddressId.
                    Intent intent=new Intent(this, Addressbook.class);
                    intent.putExtra("mcity", city);
                    intent.putExtra("mstate", state);
                    intent.putExtra("mcountry", country);
                    intent.putExtra("mstreet", name);
                    intent.putExtra("mpostalcode", postalCode);
                    intent.putExtra("fname",fnamee);
                    intent.putExtra("lname",lnamee);
                    intent.putExtra("mobile",mobilee);
                    intent.putExtra("email",ename);
                    startActivity(intent);
                    finish();
                }
                else if (flag==21){
                    Intent intent=new Intent(this, Addressbook.class);
                    intent.putExtra("mcity", city);
                    intent.putExtra("mstate", state);
                    intent.putExtra("mcountry", country);
                    intent.putExtra("mstreet", name);
                    intent.putExtra("mpostalcode", postalCode);
                    intent.putExtra("fname",fnamee);
                    intent.putExtra("lname",lnamee);
                    intent.putExtra("mobile",mobilee);
                    // AddressId is passed back exactly as the caller sent it, so the receiver can
                    // tell which stored address to update.
                    intent.putExtra("AddressId",addid);
                    intent.putExtra("email",ename);
                    startActivity(intent);
                    finish();
                }
                else if (flag==30){
                    // Flag 30 returns the address to the shipment screen with the caller's contact
                    // details.
                    Intent intent=new Intent(this, emptyshipment.class);
                    intent.putExtra("mcity", city);
                    intent.putExtra("mstate", state);
                    intent.putExtra("mcountry", country);
                    intent.putExtra("mstreet", name);
                    intent.putExtra("mpostalcode", postalCode);
                    intent.putExtra("fname",fnamee);
                    intent.putExtra("lname",lnamee);
                    intent.putExtra("mobile",mobilee);
                    intent.putExtra("email",ename);
                    Log.e("address selectot111111",ename);
                    startActivity(intent);
                    finish();
                }
                else if(flag==210){
                    // Flag 210 opens the address list editor with the address id and a "flag"
                    // extra set to the string "true".
                    Intent intent=new Intent(this, editAddresslist.class);
                    intent.putExtra("mcity", city);
                    intent.putExtra("mstate", state);
                    intent.putExtra("mcountry", country);
                    intent.putExtra("mstreet", name);
                    intent.putExtra("mpostalcode", postalCode);
                    intent.putExtra("fname",fnamee);
                    intent.putExtra("lname",lnamee);
                    intent.putExtra("mobile",mobilee);
                    intent.putExtra("AddressId",addid);
                    intent.putExtra("email",ename);
                    intent.putExtra("flag","true");
                    startActivity(intent);
                    finish();
                }
                else{
                    // Any other flag, including 0 when no Flag extra was sent, returns to Profile
                    // with "flag" set to "true".
                    Intent intent=new Intent(this, Profile.class);
                    intent.putExtra("mcity", city);
                    intent.putExtra("mstate", state);
                    intent.putExtra("mcountry", country);
                    intent.putExtra("mstreet", name);
                    intent.putExtra("mpostalcode", postalCode);
                    intent.putExtra("fname",fnamee);
                    intent.putExtra("lname",lnamee);
                    intent.putExtra("mobile",mobilee);
                    intent.putExtra("email",ename);
                    intent.putExtra("flag","true");
                    startActivity(intent);
                    finish();
                }

            }
        }
        else if (resultCode == RESULT_CANCELED) {
            // On cancel, flag 7 has no branch of its own and falls through to the Profile case; no
            // cancel branch forwards a country.
            if (flag==20){
                Intent intent=new Intent(this, Addressbook.class);
                intent.putExtra("fname",fnamee);
                intent.putExtra("lname",lnamee);
                intent.putExtra("mobile",mobilee);
                intent.putExtra("email",ename);
                startActivity(intent);
                finish();
            }
            else if (flag==21){
                Intent intent=new Intent(this, Addressbook.class);
                intent.putExtra("fname",fnamee);
                intent.putExtra("lname",lnamee);
                intent.putExtra("mobile",mobilee);
                intent.putExtra("AddressId",addid);
                intent.putExtra("email",ename);
                startActivity(intent);
                finish();
            }
            else if (flag==30){
                Intent intent=new Intent(this, emptyshipment.class);
                intent.putExtra("fname",fnamee);
                intent.putExtra("lname",lnamee);
                intent.putExtra("mobile",mobilee);
                intent.putExtra("email",ename);
                startActivity(intent);
                finish();
            }
            else if (flag==210){
                Intent intent=new Intent(this, editAddresslist.class);
                intent.putExtra("fname",fnamee);
                intent.putExtra("lname",lnamee);
                intent.putExtra("mobile",mobilee);
                intent.putExtra("AddressId",addid);
                intent.putExtra("email",ename);
                intent.putExtra("flag","true");
                // For flag 210 and the default case, the address values received from the intent
                // are sent back unchanged, so the previous entry is kept.
                intent.putExtra("mcity", city);
                intent.putExtra("mstate", state);
                intent.putExtra("mstreet", name);
                intent.putExtra("mpostalcode", postalCode);
                startActivity(intent);
                finish();
            }
            else {
                Intent intent=new Intent(this, Profile.class);
                intent.putExtra("fname",fnamee);
                intent.putExtra("lname",lnamee);
                intent.putExtra("mobile",mobilee);
                intent.putExtra("email",ename);
                intent.putExtra("flag","true");
                intent.putExtra("mcity", city);
                intent.putExtra("mstate", state);
                intent.putExtra("mstreet", name);
                intent.putExtra("mpostalcode", postalCode);
                startActivity(intent);
                finish();
            }
            // This toast appears after whichever branch ran, when finish has already been
            // requested.
            Toast.makeText(getApplicationContext(), "No place selected", Toast.LENGTH_LONG).show();
        }
    }
    @Override
    public void onBackPressed(){
        // Back follows the same routing as cancel, so leaving either way reaches the same target
        // with the same extras.
        if (flag==20){
            Intent intent=new Intent(this, Addressbook.class);
            intent.putExtra("fname",fnamee);
            intent.putExtra("lname",lnamee);
            intent.putExtra("mobile",mobilee);
            intent.putExtra("email",ename);
            startActivity(intent);
            finish();
        }
        else if (flag==21){
            Intent intent=new Intent(this, Addressbook.class);
            intent.putExtra("fname",fnamee);
            intent.putExtra("lname",lnamee);
            intent.putExtra("mobile",mobilee);
            intent.putExtra("AddressId",addid);
            intent.putExtra("email",ename);
            startActivity(intent);
            finish();
        }
        else if (flag==30){
            Intent intent=new Intent(this, emptyshipment.class);
            intent.putExtra("fname",fnamee);
            intent.putExtra("lname",lnamee);
            intent.putExtra("mobile",mobilee);
            intent.putExtra("email",ename);
            startActivity(intent);
            finish();
        }
        else if (flag==210){
            Intent intent=new Intent(this, editAddresslist.class);
            intent.putExtra("fname",fnamee);
            intent.putExtra("lname",lnamee);
            intent.putExtra("mobile",mobilee);
            intent.putExtra("AddressId",addid);
            intent.putExtra("email",ename);
            intent.putExtra("flag","true");
            intent.putExtra("mcity", city);
            intent.putExtra("mstate", state);
            intent.putExtra("mstreet", name);
            intent.putExtra("mpostalcode", postalCode);
            startActivity(intent);
            finish();
        }
        else {
            Intent intent=new Intent(this, Profile.class);
            intent.putExtra("fname",fnamee);
            intent.putExtra("lname",lnamee);
            intent.putExtra("mobile",mobilee);
            intent.putExtra("email",ename);
            intent.putExtra("flag","true");
            intent.putExtra("mcity", city);
            intent.putExtra("mstate", state);
            intent.putExtra("mstreet", name);
            intent.putExtra("mpostalcode", postalCode);
            startActivity(intent);
            finish();
        }
    }}
