/*
 * Camera models list of the connection type step: each model's photo with its name under it.
 * The screen swaps models when the connection type changes, then calls refresh().
 */
package app.audio

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.cyberix.android.app.smart_home_services.R

class CameraModelsAdapter : RecyclerView.Adapter<CameraModelsAdapter.ModelHolder>() {
    var models: List<CameraModel> = emptyList()

    fun refresh() = notifyDataSetChanged()

    override fun getItemCount(): Int = models.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModelHolder =
        ModelHolder(LayoutInflater.from(parent.context).inflate(R.layout.feature_camera_item_model, parent, false))

    override fun onBindViewHolder(holder: ModelHolder, position: Int) {
        val model = models[position]
        holder.photo.setImageResource(model.photo)
        holder.name.text = model.name
    }

    class ModelHolder(view: View) : RecyclerView.ViewHolder(view) {
        val photo: ImageView = view.findViewById(R.id.modelPhoto)
        val name: TextView = view.findViewById(R.id.modelName)
    }
}
