package com.syvetor.store.wooozvg.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.syvetor.store.wooozvg.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Lets the user tap a point on the map and returns it as the double extras "lat" and "lng" with
 * RESULT_OK. Without a tapped point, the point given in newIntent is returned, and without either,
 * the centre of the map.
 */
public class ChooseLocationOnMapActivity extends CustomActivity implements OnMapReadyCallback {

    GoogleMap mMap;
    Marker mMarker;

    /**
     * A null lat or lng opens the map on the whole country instead of a point.
     */
    public static Intent newIntent(Context context, Double lat, Double lng) {
        Intent intent = new Intent(context, ChooseLocationOnMapActivity.class);
        if (lat != null && lng != null) {
            intent.putExtra("lat", lat.doubleValue());
            intent.putExtra("lng", lng.doubleValue());
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_location_on_map);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.place_ordering_place);
        }

        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);

        findViewById(R.id.doneBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to return before the map is ready.
                if (mMap == null) {
                    return;
                }
                LatLng latLng = mMarker != null ? mMarker.getPosition() : mMap.getCameraPosition().target;
                Intent data = new Intent();
                data.putExtra("lat", latLng.latitude);
                data.putExtra("lng", latLng.longitude);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        Intent intent = getIntent();
        if (intent.hasExtra("lat") && intent.hasExtra("lng")) {
            LatLng latLng = new LatLng(intent.getDoubleExtra("lat", 0), intent.getDoubleExtra("lng", 0));
            mMarker = mMap.addMarker(new MarkerOptions().position(latLng));
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
        } else {
            // The same fallback centre as CustomerAddressActivity's map.
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(32.4279, 53.6880), 4));
        }

        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (mMarker != null) {
                    mMarker.setPosition(latLng);
                } else {
                    mMarker = mMap.addMarker(new MarkerOptions().position(latLng));
                }
            }
        });
    }
}
