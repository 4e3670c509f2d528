package app.analytics.event;

/**
 * One entry of a request's "params", its JSON kept as the payload.
 */
public class RequestParam extends BaseEvent {
}
