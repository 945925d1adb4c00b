package telbevia.pal.banglarbhumiporichay;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import telbevia.pal.banglarbhumiparichay.R;

/**
 * Asks for the portal user id and password, keeps them as "userId" and "password" (its md5) in the
 * "v_choice" preferences (the login Main4Activity and the login gates use), then opens the screen
 * the "login_sig" extra names: 1, 2 and 3 StartActivity with call_type 2, 3 and 5; 6 and 7 the
 * mouza and plot map; 9 land classification; 10 the receipt dashboard; 12 or none goes back to
 * the screen that asked.
 */
public class Loginpage extends AppCompatActivity {
    EditText userIdInput, passwordInput;
    int loginSignal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginpage);
        getSupportActionBar().setTitle("Login");
        loginSignal = getIntent().getIntExtra("login_sig", 12);
        userIdInput = findViewById(R.id.user_id);
        passwordInput = findViewById(R.id.password);
        findViewById(R.id.login).setOnClickListener(v -> login());
        findViewById(R.id.forgot_password).setOnClickListener(v -> startActivity(new Intent(this, Forgot_password.class)));
    }

    private void login() {
        String userId = userIdInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        if (userId.isEmpty()) {
            userIdInput.setError("Please enter user id");
            return;
        }
        if (password.isEmpty()) {
            passwordInput.setError("Please enter password");
            return;
        }
        SharedPreferences.Editor editor = getSharedPreferences("v_choice", MODE_PRIVATE).edit();
        editor.putString("userId", userId);
        editor.putString("password", Signup_form.md5(password));
        editor.apply();

        Intent next = null;
        if (loginSignal >= 1 && loginSignal <= 3) {
            next = new Intent(this, StartActivity.class).putExtra("call_type", new int[]{2, 3, 5}[loginSignal - 1]);
        }
        if (loginSignal == 6 || loginSignal == 7) {
            next = new Intent(this, Mouza_map_dashboard.class).putExtra("mouza_sig", loginSignal - 6);
        }
        if (loginSignal == 9) {
            next = new Intent(this, Land_classification.class);
        }
        if (loginSignal == 10) {
            next = new Intent(this, ReceiptPrintDashboard.class);
        }
        if (next != null) {
            startActivity(next);
        }
        finish();
    }
}
