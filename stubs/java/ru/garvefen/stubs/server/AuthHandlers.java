// Stand-in for the bank's mobile-banking server, for runs and tests on this machine.
// Login, session, devices, registration (join, enrollment), password change and reset.
package ru.garvefen.stubs.server;

import static ru.garvefen.stubs.server.BankServer.m;
import static ru.garvefen.stubs.server.BankServer.ok;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.garvefen.stubs.server.BankServer.ApiError;
import ru.garvefen.stubs.server.BankServer.Req;
import ru.garvefen.stubs.server.BankState.Code;
import ru.garvefen.stubs.server.BankState.Customer;
import ru.garvefen.stubs.server.BankState.Device;

final class AuthHandlers {

    /** A password reset or a join in progress: code sent, then confirmed, then the new password. */
    private static final class Flow {
        Code code;
        boolean confirmed;
        String devid, devkey;
    }

    private final BankServer server;
    private final BankState state;
    private final Map<String, String> pendingKeys = new HashMap<>();
    private Flow reset, join;
    private Code enrollCode;

    AuthHandlers(BankServer server) {
        this.server = server;
        this.state = server.state;
    }

    void register() {
        server.route("login", true, this::login);
        server.route("logout", true, r -> {
            server.endSession(r.session);
            return ok();
        });
        server.route("sessionCheck", true, r -> {
            r.customer();
            return ok();
        });
        server.route("deviceAttach", true, this::attachDevice);
        server.route("deviceConfirm", true, this::confirmDevice);
        server.route("devices", false, r -> {
            List<Object> list = new ArrayList<>();
            for (Device d : r.customer().devices) {
                list.add(d.json());
            }
            return m("result", 0, "devices", list);
        });
        server.route("deviceDetach", false, r -> {
            r.customer().devices.remove(device(r.customer(), r.need("devid"), true));
            return ok();
        });
        server.route("deviceChange", false, r -> {
            device(r.customer(), r.need("devid"), true).devname = r.need("devname");
            return ok();
        });
        server.route("deviceInfo", true, r -> {
            if (r.session != null) {
                for (String k : Arrays.asList("ostype", "osversion", "vendor", "model", "screen", "appversion")) {
                    r.session.deviceInfo.put(k, r.str(k));
                }
            }
            return ok();
        });
        server.route("pushNotificationsSubscribe", true, r -> {
            state.customer.pushToken = r.need("notifToken");
            return ok();
        });
        server.route("passReset/init", true, r -> {
            reset = start(r.need("login"), "password reset");
            return ok();
        });
        server.route("passReset/confirm", true, r -> confirm(reset, r));
        server.route("passReset/setPassword", true, r -> {
            setPassword(reset, r.str("newpwd"));
            reset = null;
            logIn(r);
            return ok();
        });
        server.route("userJoin/init", true, r -> {
            join = start(r.need("login"), "mobile banking registration");
            return ok();
        });
        server.route("userJoin/confirm", true, r -> confirm(join, r));
        server.route("userJoin/setPassword", true, r -> {
            setPassword(join, r.str("newpwd"));
            join = null;
            logIn(r);
            return ok();
        });
        server.route("passwordChange", false, r -> {
            Customer c = r.customer();
            if (!c.password.equals(r.str("oldpwd"))) {
                throw new ApiError(BankServer.WRONG_PASSWORD, "The current password is wrong");
            }
            checkPolicy(c, r.str("newpwd"));
            c.password = r.str("newpwd");
            state.inbox("Password changed", "Your password was changed in the mobile app.");
            return ok();
        });
        server.route("password/change/expired", true, r -> {
            Customer c = state.customer;
            if (!isCustomer(r.str("name"))) {
                throw new ApiError(BankServer.WRONG_PASSWORD, "Wrong login");
            }
            if (!c.passwordExpired) {
                throw new ApiError(BankServer.DECLINED, "The password has not expired");
            }
            checkPolicy(c, r.str("newpwd"));
            c.password = r.str("newpwd");
            c.passwordExpired = false;
            // The new password signs in as login does (the app answers 106/107 with the SMS step).
            return signIn(r, c, r.str("devid"));
        });
        server.route("enrollment/nextStep", true, this::enroll);
    }

    private boolean isCustomer(String login) {
        Customer c = state.customer;
        return login != null && (login.equals(c.login) || digits(login).length() >= 10 && tail(digits(login)).equals(tail(digits(c.phone))));
    }

    private static String digits(String s) {
        return s.replaceAll("\\D", "");
    }

    /** Phone numbers compare by their last ten digits, so +7 900..., 8 900... and 900... match. */
    private static String tail(String d) {
        return d.length() > 10 ? d.substring(d.length() - 10) : d;
    }

    private Device device(Customer c, String devid, boolean required) {
        for (Device d : c.devices) {
            if (d.devid.equals(devid)) {
                return d;
            }
        }
        if (required) {
            throw new ApiError(BankServer.NOT_FOUND, "Device not found");
        }
        return null;
    }

    private Device addDevice(String devid, String name, String key) {
        Device d = device(state.customer, devid, false);
        if (d == null) {
            d = new Device();
            d.devid = devid;
            d.confirmDate = BankState.now().substring(0, 8);
            state.customer.devices.add(d);
            state.inbox("New device", "A new device was registered for your mobile bank: " + (name == null ? devid : name));
        }
        d.devname = name == null || name.trim().isEmpty() ? (d.devname == null ? "Android device" : d.devname) : name;
        d.devkey = key != null ? key : d.devkey;
        return d;
    }

    private Object login(Req r) {
        Customer c = state.customer;
        String devid = r.str("devid");
        if (!isCustomer(r.str("name")) || !c.password.equals(r.str("pwd"))) {
            throw new ApiError(BankServer.WRONG_PASSWORD, "Wrong login or password");
        }
        if (c.passwordExpired) {
            throw new ApiError(BankServer.PASSWORD_EXPIRED, "Your password has expired, please set a new one");
        }
        return signIn(r, c, devid);
    }

    /** The right password was given: logs the session in, or answers 107 for a device not yet confirmed. */
    private Object signIn(Req r, Customer c, String devid) {
        if (devid == null || device(c, devid, false) == null) {
            if (state.deviceCheck || devid == null) {
                state.deviceCodes.put(String.valueOf(devid), null);
                // The app goes on to the profile right after the device is confirmed, without
                // logging in again: the session is logged in by confirmDevice.
                if (r.session == null) {
                    r.session = server.newSession();
                }
                r.session.unconfirmed = c;
                throw new ApiError(BankServer.NEW_DEVICE, "This device is not registered yet, confirm it with the SMS code");
            }
            addDevice(devid, null, null);
        }
        if (r.session == null) {
            r.session = server.newSession();
        }
        r.session.customer = c;
        r.session.devid = devid;
        return ok();
    }

    private Object attachDevice(Req r) {
        String devid = r.need("devid");
        // The device id must have met a 107 at login (any id, if the app sends another form of it here).
        if (!state.deviceCodes.containsKey(devid) && state.deviceCodes.isEmpty()) {
            throw new ApiError(BankServer.DECLINED, "Log in with your password on this device first");
        }
        state.deviceCodes.put(devid, state.sendCode("device registration"));
        pendingKeys.put(devid, r.str("devkey"));
        return ok();
    }

    private Object confirmDevice(Req r) {
        String devid = r.need("devid");
        Code code = state.deviceCodes.get(devid);
        if (code == null) {
            throw new ApiError(BankServer.DECLINED, "Request a confirmation code first");
        }
        code.check(r.str("devcode"));
        state.deviceCodes.remove(devid);
        addDevice(devid, r.str("devname"), pendingKeys.remove(devid));
        if (r.session != null && r.session.unconfirmed != null) {
            r.session.customer = r.session.unconfirmed;
            r.session.unconfirmed = null;
            r.session.devid = devid;
        }
        return ok();
    }

    /**
     * The code confirmed and a password set: the session is logged in, for the app goes on to the
     * device name and the profile without logging in again.
     */
    private void logIn(Req r) {
        if (r.session == null) {
            r.session = server.newSession();
        }
        r.session.customer = state.customer;
    }

    private Flow start(String login, String purpose) {
        if (!isCustomer(login)) {
            throw new ApiError(BankServer.INIT_FAILED, "No client with this login or phone number");
        }
        Flow f = new Flow();
        f.code = state.sendCode(purpose);
        return f;
    }

    private Object confirm(Flow f, Req r) {
        if (f == null) {
            throw new ApiError(BankServer.INIT_FAILED, "Start again: no code was requested");
        }
        f.code.check(r.str("usrcode"));
        f.confirmed = true;
        f.devid = r.str("devid");
        f.devkey = r.str("devkey");
        return ok();
    }

    private void setPassword(Flow f, String pwd) {
        if (f == null || !f.confirmed) {
            throw new ApiError(BankServer.DECLINED, "Confirm the SMS code first");
        }
        checkPolicy(state.customer, pwd);
        state.customer.password = pwd;
        state.customer.passwordExpired = false;
        if (f.devid != null && !f.devid.isEmpty()) {
            addDevice(f.devid, null, f.devkey);
        }
        state.inbox("Password set", "A new password was set for your mobile bank.");
    }

    /** The app's own rule (PasswordValidator): 6 or more characters with a digit and a letter. */
    static String policyError(Customer c, String pwd) {
        if (pwd == null || pwd.length() < 6) {
            return "The password must have at least 6 characters";
        }
        if (!pwd.matches(".*\\d.*") || !pwd.matches(".*[a-zA-Zа-яА-ЯёЁ].*")) {
            return "The password must contain a letter and a digit";
        }
        if (pwd.equals(c.password)) {
            return "The new password must differ from the current one";
        }
        return null;
    }

    private static void checkPolicy(Customer c, String pwd) {
        String err = policyError(c, pwd);
        if (err != null) {
            throw new ApiError(BankServer.PASSWORD_REJECTED, err);
        }
    }

    // ---- enrollment (card check, SMS, login and password), as steps of input fields ----------

    private Object enroll(Req r) {
        Map<String, String> p = r.prefixed("param.");
        String step = p.getOrDefault("step_id", "");
        Customer c = state.customer;
        switch (step) {
            case "1": {
                String pan = digits(p.getOrDefault("ext_cardNum", ""));
                String exp = p.getOrDefault("ext_cardExpDate", "");
                BankState.Product card = pan.isEmpty() ? null : state.product(pan);
                if (card == null || !card.isCard()) {
                    throw invalid("ext_cardNum", "Card not found");
                }
                if (!exp.isEmpty() && !exp.equals(card.expDate)) {
                    throw invalid("ext_cardExpDate", "Wrong expiry date");
                }
                enrollCode = state.sendCode("registration");
                return step("confirmation", "2",
                        field("int_otp", "string", "Confirmation code", null, "The code was sent to " + c.phone, true, true),
                        field("mb_deviceName", "string", "Device name", "deviceName", "Enter device name", false, false),
                        hidden("mb_deviceId", "deviceId", null), hidden("mb_devicePublicKey", "devicePublicKey", null));
            }
            case "2": {
                if (enrollCode == null) {
                    throw invalid("int_otp", "Start the registration again");
                }
                try {
                    enrollCode.check(p.get("int_otp"));
                } catch (ApiError e) {
                    throw invalid("int_otp", e.getMessage());
                }
                String devid = p.get("mb_deviceId");
                if (devid != null && !devid.isEmpty()) {
                    addDevice(devid, p.get("mb_deviceName"), p.get("mb_devicePublicKey"));
                }
                Map<String, Object> login = field("int_login", "string", "Login", null, "Enter login", true, false);
                login.put("defaultValue", c.login);
                return step("registration", "3", login,
                        field("int_password", "string", "Password", "newPassword", "Enter a new password", true, true));
            }
            case "3": {
                String login = p.getOrDefault("int_login", "").trim();
                if (login.isEmpty()) {
                    throw invalid("int_login", "Login cannot be empty");
                }
                String err = policyError(c, p.get("int_password"));
                if (err != null) {
                    throw invalid("int_password", err);
                }
                c.login = login;
                c.password = p.get("int_password");
                enrollCode = null;
                logIn(r);
                return m("result", 0, "loginToStore", login, "step", m("type", "finish", "loginToStore", login));
            }
            default:
                Map<String, Object> exp = field("ext_cardExpDate", "datetime", "Card expiry date", "cardExpiryDate", "Enter card expiry date", true, false);
                exp.put("pattern", "yyyyMM");
                return step("verification", "1",
                        field("ext_cardNum", "string", "Card number", "cardNumber", "Enter your card number", true, false), exp);
        }
    }

    private static ApiError invalid(String id, String message) {
        List<Object> details = new ArrayList<>();
        details.add(m("id", id, "message", message));
        return new ApiError(BankServer.VALIDATION, message, m("details", details));
    }

    @SafeVarargs
    private static Map<String, Object> step(String stereotype, String nextId, Map<String, Object>... inputs) {
        List<Object> list = new ArrayList<>(Arrays.asList((Object[]) inputs));
        list.add(hidden("step_id", null, nextId));
        return m("result", 0, "step", m("inputs", list, "stereotype", stereotype, "type", "dataCapture"));
    }

    private static Map<String, Object> field(String id, String type, String label, String stereotype, String description,
                                             boolean required, boolean secret) {
        return m("id", id, "type", type, "class", "input", "label", label, "stereotype", stereotype,
                "description", description, "required", required, "private", secret);
    }

    private static Map<String, Object> hidden(String id, String stereotype, String value) {
        return m("id", id, "type", "hidden", "class", "input", "stereotype", stereotype, "value", value);
    }
}
