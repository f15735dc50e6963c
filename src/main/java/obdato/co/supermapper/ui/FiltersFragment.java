/*
 * Keeps the filter values the screens set and read, and shows them on a row of date, transport,
 * search and reset controls. Each setter stores its value in a field and pushes it into the view
 * only once the view exists. onViewCreated replays the stored labels and visibilities, so values
 * set before the view was built still show. Button clicks open the date and transport dialogs.
 * Their results go into the fields and then to the matching handler, while search edits and reset
 * go straight to their handlers.
 */
package obdato.co.supermapper.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import obdato.co.supermapper.R;
import obdato.co.supermapper.supporting.TransportType;
import obdato.co.supermapper.supporting.Utils;
import obdato.co.supermapper.ui.dialogs.DialogPickDate;
import obdato.co.supermapper.ui.dialogs.DialogTransportTypes;

/**
 * Date range, transport and search filters shared by the routes, stats and places screens. Java,
 * so that its callers can use either the property or the getX/setX form. Every handler may be
 * null. A date pick relabels its button here, since not every caller sets the labels again.
 */
public class FiltersFragment extends Fragment {
    private Function1<Long, Unit> filterTimeFromHandler;
    private Function1<Long, Unit> filterTimeToHandler;
    private Function1<TransportType, Unit> filterTransportTypeHandler;
    private Function1<String, Unit> filterSearchHandler;
    private Function0<Unit> filterResetHandler;
    /**
     * Both rows start shown; onViewCreated applies whatever these hold by then.
     */
    private boolean searchVisible = true;
    private boolean transportVisible = true;
    /**
     * Null until set; a null label leaves the button's layout text in place.
     */
    private String fromText;
    private String toText;
    /**
     * Both bounds start at the moment the fragment is built and are the date dialog's starting
     * time until a pick or a setter changes them.
     */
    private long timeFrom = System.currentTimeMillis();
    private long timeTo = System.currentTimeMillis();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_filters, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.filtersFrom).setOnClickListener(v -> pickDate(true));
        view.findViewById(R.id.filtersTo).setOnClickListener(v -> pickDate(false));
        view.findViewById(R.id.filtersTransport).setOnClickListener(v -> pickTransport());
        // Clearing the search field fires afterTextChanged, so the search handler hears an empty
        // string before the reset handler runs; date bounds and labels are left as they are.
        view.findViewById(R.id.filtersReset).setOnClickListener(v -> {
            ((EditText) view.findViewById(R.id.filtersSearch)).setText("");
            if (filterResetHandler != null) filterResetHandler.invoke();
        });
        ((EditText) view.findViewById(R.id.filtersSearch)).addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override public void afterTextChanged(Editable s) {
                if (filterSearchHandler != null) filterSearchHandler.invoke(s.toString());
            }
        });
        // Replays values set before the view existed: setters called earlier only stored them,
        // because find returned null.
        setFromText(fromText);
        setToText(toText);
        setSearchVisible(searchVisible);
        setTransportVisible(transportVisible);
    }

    private void pickDate(final boolean from) {
        DialogPickDate dialog = new DialogPickDate();
        dialog.setInitTime(from ? timeFrom : timeTo);
        dialog.setHandler(time -> {
            // The label is the first ten characters of the formatted date, so the format must give
            // at least ten characters or substring throws.
            String text = Utils.INSTANCE.formatDate(time).substring(0, 10);
            // The time is stored and the label set before the handler runs, so a handler that
            // reads getTimeFrom or getTimeTo already sees the new bound.
            if (from) {
                setTimeFrom(time);
                setFromText(text);
                if (filterTimeFromHandler != null) filterTimeFromHandler.invoke(time);
            } else {
                setTimeTo(time);
                setToText(text);
                if (filterTimeToHandler != null) filterTimeToHandler.invoke(time);
            }
            return Unit.INSTANCE;
        });
        dialog.show(getFragmentManager(), DialogPickDate.tag);
    }

    private void pickTransport() {
        final DialogTransportTypes dialog = new DialogTransportTypes();
        // The picked type is passed on but not kept in this fragment; the dialog is dismissed even
        // when no handler is set.
        dialog.setListener(transportType -> {
            if (filterTransportTypeHandler != null) filterTransportTypeHandler.invoke(transportType);
            dialog.dismiss();
        });
        dialog.show(getFragmentManager(), DialogTransportTypes.tag);
    }

    /** The view with this id, or null before the view exists. */
    private View find(int id) {
        return getView() == null ? null : getView().findViewById(id);
    }

    public Function1<Long, Unit> getFilterTimeFromHandler() { return filterTimeFromHandler; }
    public void setFilterTimeFromHandler(Function1<Long, Unit> handler) { filterTimeFromHandler = handler; }

    public Function1<Long, Unit> getFilterTimeToHandler() { return filterTimeToHandler; }
    public void setFilterTimeToHandler(Function1<Long, Unit> handler) { filterTimeToHandler = handler; }

    public Function1<TransportType, Unit> getFilterTransportTypeHandler() { return filterTransportTypeHandler; }
    public void setFilterTransportTypeHandler(Function1<TransportType, Unit> handler) { filterTransportTypeHandler = handler; }

    public Function1<String, Unit> getFilterSearchHandler() { return filterSearchHandler; }
    public void setFilterSearchHandler(Function1<String, Unit> handler) { filterSearchHandler = handler; }

    public Function0<Unit> getFilterResetHandler() { return filterResetHandler; }
    public void setFilterResetHandler(Function0<Unit> handler) { filterResetHandler = handler; }

    public boolean getSearchVisible() { return searchVisible; }
    public void setSearchVisible(boolean visible) {
        searchVisible = visible;
        // Before the layout exists find gives null and only the field changes; GONE also frees the
        // row's space.
        if (find(R.id.filtersSearch) != null) find(R.id.filtersSearch).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public boolean getTransportVisible() { return transportVisible; }
    public void setTransportVisible(boolean visible) {
        transportVisible = visible;
        if (find(R.id.filtersTransport) != null) find(R.id.filtersTransport).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public String getFromText() { return fromText; }
    public void setFromText(String text) {
        fromText = text;
        if (text != null && find(R.id.filtersFrom) != null) ((Button) find(R.id.filtersFrom)).setText(text);
    }

    public String getToText() { return toText; }
    public void setToText(String text) {
        toText = text;
        if (text != null && find(R.id.filtersTo) != null) ((Button) find(R.id.filtersTo)).setText(text);
    }

    public long getTimeFrom() { return timeFrom; }
    /**
     * Only stores the bound: the label and handlers are left alone, so a caller that moves the
     * bound sets the text itself with setFromText or setToText.
     */
    public void setTimeFrom(long time) { timeFrom = time; }

    public long getTimeTo() { return timeTo; }
    public void setTimeTo(long time) { timeTo = time; }
}
