package fr.lorvivik.homemotion.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.item.ItemImage;

import fr.lorvivik.homemotion.R;

import java.util.List;

/**
 * Adapter pour afficher un item dans une liste de caméra.
 */
public class CameraAdapter extends ArrayAdapter<ItemImage> {



    /**
     * Utile pour récupérer la référence de chaque élément d'un item
     */
    private class CameraViewHolder extends RecyclerView.ViewHolder {

        // Texte display name
        TextView nameView;
        // Picture
        ImageView pictureView;
        // Texte connection state
        TextView stateView;

        /**
         * @param itemView the view where item will be displayed
         */
        CameraViewHolder(View itemView) {
            // The connection-state text is hidden when the holder is created, and getView never
            // shows it again, so it stays hidden on every row, recycled or not.
            super(itemView);
            nameView = itemView.findViewById(R.id.item_camera_textview_nom_camera);
            stateView = itemView.findViewById(R.id.item_camera_textview_connection_state);
            stateView.setVisibility(View.GONE);
            pictureView = itemView
                    .findViewById(R.id.item_camera_imageview_camera_picture);
        }
    }

    // L'inflater permet d'afficher la vue liée à l'item au rendu voulu
    private LayoutInflater inflater;

    /**
     * @param context le context
     * @param items   la liste des caméra
     */
    public CameraAdapter(Context context, List<ItemImage> items) {
        // getView inflates this same layout itself, so the resource given to the parent class must
        // stay in step with the one inflated below.
        super(context, R.layout.item_list_camera_visidom, items);
        inflater = LayoutInflater.from(context);
    }

    /**
     * Retourne la vue liée à un item de la liste.
     *
     * @param position l'index
     * @return la vue
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CameraViewHolder holder;
        // A null convertView means there is no recycled row to reuse. The layout is inflated once,
        // and its child views are looked up once into a holder.
        if (convertView == null) {
            // Si on est sur une nouvelle vue, on inflate le layout
            convertView = inflater.inflate(R.layout.item_list_camera_visidom, parent, false);
            // On initialise un holder
            holder = new CameraViewHolder(convertView);
            // The holder must be stored as the tag, because the else branch casts getTag() back to
            // CameraViewHolder for every recycled row.
            convertView.setTag(holder);
        } else {
            // Si on rafraichit une vue, on récupère le holder stocké en tag pour accéder à
            // ses références
            holder = (CameraViewHolder) convertView.getTag();
        }

        // On récupère l'item
        ItemImage camera = this.getItem(position);

        // On rempli le holder selon l'objet rempli
        holder.nameView.setText(camera.getUrl());

        // Both branches set the image, so a recycled row never keeps the previous camera's
        // picture. A missing bitmap shows the placeholder instead.
        if (camera.getBitmap() == null) {
            holder.pictureView.setImageDrawable(ContextCompat
                    .getDrawable(this.getContext(), R.drawable.lorvivik_camera_placeholder_resgen));
        } else {
            holder.pictureView.setImageBitmap(camera.getBitmap());
        }

        return convertView;
    }
}
