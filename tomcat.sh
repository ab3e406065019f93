#!/usr/bin/env bash
# Builds the war, unpacks Tomcat 9 (from Maven Central) under target/, deploys the application unpacked as
# webapps/$APP_NAME and starts Tomcat on 127.0.0.1; "stop" stops it by its pid.
#   ./tomcat.sh start|stop        settings: TOMCAT_PORT (default 18080), JMX_PORT (default 18099),
#                                 TOMCAT_VERSION (default 9.0.117), APPSERVER_URL (written into the
#                                 deployed WEB-INF/adapters/runtime.props when given), SIGN_IN (sign-in
#                                 model written into the deployed web.xml when given: local, realm, anonymous
#                                 or sso), REALM_USERS (default stubs/conf/realm.properties), DOMAIN_REGISTRY
#                                 (default stubs/conf/registry.properties)
set -euo pipefail
cd "$(dirname "$0")"
PORT=${TOMCAT_PORT:-18080}
JMX_PORT=${JMX_PORT:-18099}
VERSION=${TOMCAT_VERSION:-9.0.117}
APP_NAME=restapp
REALM_USERS=${REALM_USERS:-$PWD/stubs/conf/realm.properties}
DOMAIN_REGISTRY=${DOMAIN_REGISTRY:-$PWD/stubs/conf/registry.properties}
HOME_DIR=$PWD/target/apache-tomcat-$VERSION
BASE=$PWD/target/tomcat-base
export CATALINA_HOME=$HOME_DIR CATALINA_BASE=$BASE CATALINA_PID=$BASE/tomcat.pid

stop() {
  [ -f "$CATALINA_PID" ] || { echo "Tomcat is not running"; return 0; }
  pid=$(cat "$CATALINA_PID")
  kill "$pid" 2>/dev/null || true
  while kill -0 "$pid" 2>/dev/null; do sleep 0.5; done
  rm -f "$CATALINA_PID"
  echo "Tomcat stopped"
}

start() {
  [ ! -f "$CATALINA_PID" ] || stop
  mvn -B -q package -DskipTests
  if [ ! -d "$HOME_DIR" ]; then
    mvn -B -q org.apache.maven.plugins:maven-dependency-plugin:3.6.1:copy \
      -Dartifact=org.apache.tomcat:tomcat:$VERSION:tar.gz -DoutputDirectory=target
    tar xzf target/tomcat-$VERSION.tar.gz -C target
  fi
  rm -rf "$BASE"
  mkdir -p "$BASE"/{logs,temp,work,webapps/$APP_NAME}
  cp -r "$HOME_DIR/conf" "$BASE/"
  sed -i -e 's/<Server port="8005"/<Server port="-1"/' \
         -e "s/<Connector port=\"8080\" protocol=\"HTTP\/1.1\"/<Connector port=\"$PORT\" address=\"127.0.0.1\" protocol=\"HTTP\/1.1\"/" \
         "$BASE/conf/server.xml"
  (cd "$BASE/webapps/$APP_NAME" && jar xf "$OLDPWD"/target/rest-adapter-*.war)
  [ -z "${APPSERVER_URL:-}" ] || sed -i "s|^PROGRESS.Session.appServerURL=.*|PROGRESS.Session.appServerURL=$APPSERVER_URL|" \
    "$BASE/webapps/$APP_NAME/WEB-INF/adapters/runtime.props"
  [ -z "${SIGN_IN:-}" ] || sed -i "s|/WEB-INF/security/[A-Za-z0-9_-]*\.xml|/WEB-INF/security/$SIGN_IN.xml|" \
    "$BASE/webapps/$APP_NAME/WEB-INF/web.xml"
  # JMX (the adapter's MBeans) on 127.0.0.1 only, without authentication
  export CATALINA_OPTS="-Dcom.sun.management.jmxremote.port=$JMX_PORT -Dcom.sun.management.jmxremote.rmi.port=$JMX_PORT \
    -Dcom.sun.management.jmxremote.host=127.0.0.1 -Djava.rmi.server.hostname=127.0.0.1 \
    -Dcom.sun.management.jmxremote.authenticate=false -Dcom.sun.management.jmxremote.ssl=false"
  # the stand-in realm service's user file and the stand-in security library's domain registry
  CATALINA_OPTS="$CATALINA_OPTS -Dgalletro.realm.users=$REALM_USERS -Dgalletro.auth.registry=$DOMAIN_REGISTRY"
  "$HOME_DIR/bin/catalina.sh" start
  for _ in $(seq 1 120); do
    grep -q "Server startup in" "$BASE/logs/catalina.out" 2>/dev/null && break
    sleep 0.5
  done
  echo "Tomcat started: http://127.0.0.1:$PORT/$APP_NAME/ (JMX 127.0.0.1:$JMX_PORT, log: $BASE/logs/catalina.out)"
}

case "${1:-}" in
  start) start ;;
  stop) stop ;;
  *) echo "usage: $0 start|stop"; exit 1 ;;
esac
