/*
 * Collects the signup form and posts it to a remote endpoint. onCreate binds the form views and
 * routes button taps to submitSignup. submitSignup runs validateInputs, disables the button,
 * builds a form body and sends it with Ion. The asynchronous callback re-enables the button, then
 * either shows the failure toast or closes the screen. The button's enabled state is the shared
 * flag that stops further taps from sending while a request is pending.
 */
package com.ixnonor.crafts.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oddly.satisfying.videos.relax.R;

/**
 * Signup screen: checks only the email and user name, posts the signup form, then closes itself
 * once the reply arrives; a failed request keeps it open.
 */
public class SignupActivity extends androidx.appcompat.app.AppCompatActivity {
    EditText addressInput;
    Button signupButton;
    EditText emailInput;
    EditText firstNameInput;
    String categoryRequest;
    EditText lastNameInput;
    EditText userNameInput;
    EditText passwordInput;
    TextView loginLink;
    EditText reEnterPasswordInput;
    EditText mobileInput;
    String fullName;
    /**
     * Re-enables the button as well as showing the toast, so it covers both cases: a failed
     * validation, where the button was never disabled, and a request error, where it was disabled
     * before sending.
     */
    public void showLoginFailure() {
        Toast.makeText(getBaseContext(), "Login failed", Toast.LENGTH_LONG).show();
        signupButton.setEnabled(true);
    }
    public void submitSignup() {
        if (!validateInputs()) {
            showLoginFailure();
            return;
        }

        // Disabled before the request so repeated taps cannot post the form twice; the callback
        // turns it back on.
        signupButton.setEnabled(false);

        String name = firstNameInput.getText().toString().trim();
        String secondName = lastNameInput.getText().toString().trim();
        String userName = userNameInput.getText().toString().trim();
        String address = addressInput.getText().toString().trim();
        String email = emailInput.getText().toString().trim();
        String mobile = mobileInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        String reEnterPassword = reEnterPasswordInput.getText().toString().trim();
        // Keeps the user name in the instance; the same value is sent under the categoryRequest
        // key.
        categoryRequest = userName;
        fullName = name + " " + secondName;

        String url ="https://api.example/otherapps/videoFeeds/makeup_json.php";

        // Each key maps to a one-element list because setBodyParameters takes a multi-valued map;
        // only these five keys make up the form body.
        Map<String , List<String>> multiValueMap = new HashMap<String, List<String>>();
        multiValueMap.put("action",  Arrays.asList("signup"));
        multiValueMap.put("email",  Arrays.asList(email));
        multiValueMap.put("categoryRequest",  Arrays.asList(userName));
        boolean isChecked = ((CheckBox)findViewById(R.id.checkbox_verify)).isChecked();
        // The newsletter checkbox becomes the string "1" when checked and "0" otherwise.
        multiValueMap.put("newsletter", isChecked ? Arrays.asList("1") : Arrays.asList("0"));
        multiValueMap.put("appname",  Arrays.asList(getPackageName()));

        // The header value is read from a string resource, so it changes with the app's resources
        // rather than the code.
        String bolton = getString(R.string.colour);

        Ion.with(getApplicationContext())
                .load("POST", url)
                .setHeader("bolton", bolton)
                .setBodyParameters(multiValueMap)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    // the screen is closed once the server has answered
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // Re-enabled before the error check, so the button is usable again
                        // whatever the outcome.
                        try {
                            signupButton.setEnabled(true);
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                        // Success is judged only by e being null; the parsed JSON result is never
                        // read.
                        if (e != null) {
                            showLoginFailure();
                            return;
                        }
                        try {
                            finish();
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }

                    }});
    }



    /**
     * Both checks always run, so both field errors can show at once. A passing field has its error
     * cleared, so a message disappears once the input is corrected. The user name is trimmed, so
     * input of only spaces counts as empty.
     */
    public boolean validateInputs() {
        boolean valid = true;

        String userName = userNameInput.getText().toString().trim();
        String name = firstNameInput.getText().toString();
        String secondName = lastNameInput.getText().toString();
        String address = addressInput.getText().toString();
        String email = emailInput.getText().toString();
        String mobile = mobileInput.getText().toString();
        String password = passwordInput.getText().toString();
        String reEnterPassword = reEnterPasswordInput.getText().toString();
        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailInput.setError("enter a valid email address");
            valid = false;
        } else {
            emailInput.setError(null);
        }

        if (userName.isEmpty()) {
            userNameInput.setError("Cannot be empty");
            valid = false;
        } else {
            userNameInput.setError(null);
        }

        return valid;
    }
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Locked to portrait before super.onCreate, so the layout is created in that orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);




        userNameInput = findViewById(R.id.user_name);
        firstNameInput = findViewById(R.id.input_name);
        lastNameInput = findViewById(R.id.input_second_name);
        addressInput =findViewById(R.id.input_address);
        emailInput=findViewById(R.id.input_email);
        mobileInput =findViewById(R.id.input_mobile);
        passwordInput=findViewById(R.id.input_password);
        reEnterPasswordInput = findViewById(R.id.input_reEnterPassword);
        signupButton=findViewById(R.id.btn_signup);
        loginLink=findViewById(R.id.link_login);

        signupButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                submitSignup();
            }
        });


    }
}
