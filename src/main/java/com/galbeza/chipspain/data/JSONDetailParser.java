/*
 * Fetches one product's detail as JSON over HTTP and turns it into a Producto. The constructor
 * builds the URL through Utils and calls parse at once, so the network request runs during
 * construction; if parse returns false, getItemFound returns null. parse asks for gzip and unwraps
 * the body only when the response says it is gzip. It then reads a JSON array and fills
 * productDetail field by field, including the option list when the product has one. The connection
 * manager is shut down in every outcome.
 */
package com.galbeza.chipspain.data;

import com.galbeza.chipspain.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class Parse the JSON string sent from the Server
 * After parsing is done will store into a Producto instance
 */
public class JSONDetailParser {

    private String source;
    /**
     * This blank Producto is what getItemFound returns when the response has no entity or the
     * array is empty, because parse still reports success in those cases.
     */
    private Producto productDetail = new Producto();

    /**
     * Constructor
     * @param id_prd id of Product Detail
     * @param id_lang Language Id of the Product
     */
    public JSONDetailParser(int id_prd, int id_lang) {
        source = Utils.getProductDetailURL(id_prd, id_lang);
        // Null is how callers tell a failed fetch or parse apart from a product.
        if (!parse())
            productDetail = null;
    }

    /**
     * Return the Product Found
     * @return ItemFound
     */
    public Producto getItemFound() {
        return productDetail;
    }

    /**
     * Parse the product detail JSON string from server
     * @return parsed successfully or not
     */
    public boolean parse() {

        // An empty URL fails without any network call.
        if (source.length()<1) {
            return false;
        }

        HttpClient httpclient = new DefaultHttpClient();
        try {

            HttpUriRequest request = new HttpGet(source);

            // The server may ignore this header, so the Content-Encoding check below decides
            // whether to unwrap the stream.
            request.addHeader("Accept-Encoding", "gzip");

            HttpResponse response = httpclient.execute(request);

            HttpEntity entity = response.getEntity();

            if (entity != null) {
                InputStream instream = entity.getContent();
                Header contentEncoding = response.getFirstHeader("Content-Encoding");

                if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
                    instream = new GZIPInputStream(instream);
                }

                String result= Utils.convertStreamToString(instream);

                JSONArray jArray = new JSONArray(result);


                // Each element replaces productDetail, so with several elements only the last one
                // is kept.
                for(int i=0; i< jArray.length(); i++){

                    JSONObject json_data = jArray.getJSONObject(i);

                    productDetail = new Producto();
                    productDetail.setPathSup(json_data.getString("path_sup"));
                    productDetail.setPathInf(json_data.getString("path_inf"));
                    productDetail.setId(json_data.getInt("refproducto"));
                    productDetail.setName(json_data.getString("name"));
                    productDetail.setPeso(json_data.getString("peso"));
                    productDetail.setIdDisponibilidad(json_data.getString("stock"));
                    productDetail.setDisponibilidad(json_data.getString("disponibilidad"));
                    productDetail.setPrecio(json_data.getString("precio"));
                    productDetail.setIdDisponibilidad(json_data.getString("stock"));
                    String opciones = json_data.getString("tiene_opciones");

                    // Any value other than "0" counts as having options, for example "1" or "2".
                    if(!opciones.equals("0")){
                        productDetail.setTieneOpcion(true);
                        productDetail.setNombreOpciones(json_data.getString("nombre_opciones"));
                        // id_opciones arrives as a string. A non-numeric value throws
                        // NumberFormatException, which none of the catch clauses below handle, so
                        // it propagates out of parse and out of the constructor.
                        productDetail.setIdOpciones(Integer.valueOf(json_data.getString("id_opciones")));
                        ArrayList<Producto.Opcion> productoOpciones = new ArrayList<>();
                        JSONArray jArrayOpciones = json_data.getJSONArray("opciones");
                        for(int j=0;j<jArrayOpciones.length(); j++){
                            JSONObject json_data_opcion = jArrayOpciones.getJSONObject(j);
                            // Opcion is an inner class, so each option is bound to the
                            // productDetail built in this iteration.
                            Producto.Opcion opcion= productDetail.new Opcion(
                                    json_data_opcion.getInt("id"),
                                    json_data_opcion.getString("nombre"),
                                    json_data_opcion.getString("precio")
                            );
                            productoOpciones.add(opcion);
                        }
                        productDetail.setOpciones(productoOpciones);
                    }else{
                        productDetail.setTieneOpcion(false);
                    }
                    productDetail.setDescripcion(json_data.getString("descripcion"));
                    productDetail.setImage(json_data.getString("imagen"));
                }
                instream.close();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Every caught failure returns false, so the constructor sets the product to null.
            return false;

        } catch (ClientProtocolException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closes the connection, and with it a response stream that a failed parse left open.
            httpclient.getConnectionManager().shutdown();
        }

        return true;

    }

}
